package app.core.download.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zlc.season.rxdownload.entity.DownloadRecord;
import zlc.season.rxdownload.entity.DownloadStatus;

/**
 * The records of DownloadService's own downloads: for each URL the file it is saved to and its
 * last status flag. They are kept in SharedPreferences as "flag\npath" under the URL, so a delete
 * or an observer after a restart still finds them, and are cached while the service runs.
 */
public class DownloadManager {
    private volatile static DownloadManager downloadManager;

    private SharedPreferences preferences;
    /**
     * Null until refresh() loads it and again after release().
     */
    private Map<String, DownloadRecord> entities;

    private DownloadManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("download_service_records", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is kept.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }

    /**
     * Loads the kept records into the cache, unless they are loaded already.
     */
    public synchronized void refresh() {
        if (entities != null) {
            return;
        }
        entities = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            entities.put(entry.getKey(), entity(parts[1], Integer.parseInt(parts[0])));
        }
    }

    /**
     * Drops the cache; the records stay kept.
     */
    public synchronized void release() {
        entities = null;
    }

    /**
     * Records the file a download is saved to, keeping the flag of an earlier record of the URL.
     */
    public synchronized void record(String url, String savePath) {
        DownloadRecord entity = getEntity(url);
        put(url, entity(savePath, entity != null ? entity.getFlag() : 9990));
    }

    /**
     * Only a recorded URL is updated.
     */
    public synchronized void updateStatus(String url, int flag) {
        DownloadRecord entity = getEntity(url);
        if (entity != null) {
            put(url, entity(entity.getSavePath(), flag));
        }
    }

    /**
     * The record of the URL, whose getSavePath() is the whole file path, or null.
     */
    public synchronized DownloadRecord getEntity(String url) {
        refresh();
        return entities.get(url);
    }

    public synchronized void delete(String url) {
        refresh();
        entities.remove(url);
        preferences.edit().remove(url).apply();
    }

    private void put(String url, DownloadRecord entity) {
        entities.put(url, entity);
        preferences.edit().putString(url, entity.getFlag() + "\n" + entity.getSavePath()).apply();
    }

    private static DownloadRecord entity(String savePath, int flag) {
        return new DownloadRecord(new File(savePath).getName(), savePath, flag, new DownloadStatus());
    }
}
