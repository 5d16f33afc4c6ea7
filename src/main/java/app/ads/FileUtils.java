package app.ads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.CompletionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device's media index (MediaStore) as the media lists use it: keeping it current with the
 * download folder, reading videos and music from it, album art, and dropping the index record of
 * a file the app removed. Record ids are MediaStore ids.
 */
public class FileUtils {

    /** Indexes the download folder, then calls back on the main thread. */
    public static void initialize(Context context, CompletionListener listener) {
        indexDownloads(context, listener);
    }

    /** Before the video list rescans: the same as initialize. */
    public static void syncFiles(Context context, CompletionListener listener) {
        indexDownloads(context, listener);
    }

    /** Before the music list rescans: the same as initialize. */
    public static void refreshFiles(Context context, CompletionListener listener) {
        indexDownloads(context, listener);
    }

    private static void indexDownloads(Context context, final CompletionListener listener) {
        String root = AppUtils.getStringPreference(context, "set_save_path", "");
        List<String> paths = new ArrayList<>();
        if (!root.equals("")) collectFiles(new File(root), paths);
        if (!paths.isEmpty()) {
            final AtomicInteger remaining = new AtomicInteger(paths.size());
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scanned, Uri uri) {
                    if (remaining.decrementAndGet() == 0) notifyCompleted(listener);
                }
            });
        } else {
            notifyCompleted(listener);
        }
    }

    private static void notifyCompleted(final CompletionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted();
                }
            });
        }
    }

    // Hidden folders (e.g. the ".temp" parts of a merged download) are left out.
    private static void collectFiles(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) collectFiles(f, out);
            else out.add(f.getAbsolutePath());
        }
    }

    /** Has the finished download indexed, under its title. */
    public static void onDownloadFinished(final Context context, String path, final String title) {
        if (TextUtils.isEmpty(path)) return;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scanned, Uri uri) {
                if (uri == null || TextUtils.isEmpty(title)) return;
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.TITLE, title);
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static Cursor query(Context context, Uri uri, String[] columns, String selection, String[] args) {
        try {
            return context.getContentResolver().query(uri, columns, selection, args, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The indexed videos whose file exists. Durations are in seconds. */
    public static List<SubtitleRecord> scanVideos(Context context) {
        List<SubtitleRecord> list = new ArrayList<>();
        Cursor c = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE},
                null, null);
        if (c == null) return list;
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                if (path == null || !new File(path).exists()) continue;
                SubtitleRecord video = new SubtitleRecord();
                video.setId(c.getInt(0));
                video.setPath(path);
                video.setTitle(c.getString(2));
                video.setDisplayName(c.getString(3));
                video.setDuration(c.getLong(4) / 1000);
                video.setSize(c.getLong(5));
                video.setFormatValue(c.getString(6));
                list.add(video);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The indexed music whose file exists; the album id goes in videoId for getThumbnailUrl. */
    public static List<PlaylistRecord> scanFiles(Context context) {
        List<PlaylistRecord> list = new ArrayList<>();
        Cursor c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
        if (c == null) return list;
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                if (path == null || !new File(path).exists()) continue;
                PlaylistRecord music = new PlaylistRecord();
                music.setId(c.getInt(0));
                music.setPath(path);
                music.setTitle(c.getString(2));
                music.setFileName(c.getString(3));
                music.setDuration(c.getLong(4) / 1000);
                music.setSize(c.getLong(5));
                music.setMimeType(c.getString(6));
                music.setArtist(c.getString(7));
                music.setVideoId(String.valueOf(c.getLong(8)));
                list.add(music);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The folder (ending in "/") of the indexed audio file with this name, or null. */
    public static String resolveMediaPath(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        Cursor c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.DISPLAY_NAME + " = ?", new String[]{fileName});
        if (c == null) return null;
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                return new File(c.getString(0)).getParent() + "/";
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** The album art of a scanned music item, by the album id scanFiles stores in videoId. */
    public static String getThumbnailUrl(Context context, String videoId) {
        try {
            return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    Long.parseLong(videoId)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void onVideoRemoved(Context context, int id) {
        removeRecord(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void deleteMediaRecord(Context context, int id) {
        removeRecord(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void onAudioRemoved(Context context, int id) {
        removeRecord(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void deleteRecord(Context context, int id) {
        removeRecord(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    // Drops the index record once its file is gone (deleted, or moved into the vault).
    private static void removeRecord(Context context, Uri table, int id) {
        Uri uri = ContentUris.withAppendedId(table, id);
        Cursor c = query(context, uri, new String[]{MediaStore.MediaColumns.DATA}, null, null);
        if (c == null) return;
        try {
            if (c.moveToFirst()) {
                String path = c.getString(0);
                if (path == null || !new File(path).exists()) {
                    context.getContentResolver().delete(uri, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
    }
}
