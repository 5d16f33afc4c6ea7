package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.CompletionListener;

import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;

/**
 * The rescan that the splash screen and the Videos tab run: the device's media index is merged
 * into the stored videos, which keep their play position (and their duration where the index has
 * none), and stored videos whose file is gone are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRescanTest {

    /** The device's media index, holding the video rows a test puts in. */
    public static class MediaIndex extends ContentProvider {
        static final Map<String, Object[]> rows = new HashMap<>();
        static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) return c;
            for (Object[] row : rows.values()) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                c.addRow(out);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static SubtitleRecord stored(String path, long duration, int playPosition) {
        SubtitleRecord r = new SubtitleRecord();
        r.setPath(path);
        r.setTitle(new File(path).getName());
        r.setDuration(duration);
        r.setPlayPosition(playPosition);
        return r;
    }

    @Test
    public void rescanMergesIndexKeepsPlayPositionAndDropsGoneFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File kept = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[1234]);
        }
        String gone = new File(dir, "gone.mp4").getPath();
        VideoDbUtil.saveVideo(stored(kept.getPath(), 61, 9000));
        VideoDbUtil.saveVideo(stored(gone, 30, 0));
        // The index knows the kept file (no duration yet), a new one and a file deleted since.
        File added = new File(dir, "new.mp4");
        added.createNewFile();
        MediaIndex.rows.put("kept", new Object[]{7, kept.getPath(), "My clip", "clip.mp4", 0L, 1234L, "video/mp4"});
        MediaIndex.rows.put("added", new Object[]{8, added.getPath(), "New", "new.mp4", 125000L, 0L, "video/mp4"});
        MediaIndex.rows.put("stale", new Object[]{9, new File(dir, "stale.mp4").getPath(), "Stale", "stale.mp4", 1000L, 1L, "video/mp4"});

        final boolean[] done = new boolean[1];
        VideoDbUtil.refreshVideos(context, new CompletionListener() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }
        });
        TestServer.waitFor(() -> done[0]);

        List<SubtitleRecord> videos = VideoDbUtil.queryVideos(context, Sort.ASCENDING);
        assertEquals(2, videos.size());
        SubtitleRecord clip = videos.get(0);
        assertEquals("My clip", clip.getTitle());
        assertEquals(kept.getPath(), clip.getFilePath());
        assertEquals(9000, clip.getPlayPosition());
        assertEquals(61, clip.getDuration());
        assertEquals(1234, clip.getFileSize());
        assertEquals(7, clip.getId());
        assertEquals("New", videos.get(1).getTitle());
        assertEquals(125, videos.get(1).getDuration());
        assertTrue(AppUtils.getBooleanPreference(context, "video_initialed", false));
    }
}
