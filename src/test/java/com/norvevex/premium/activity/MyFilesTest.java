package com.norvevex.premium.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.fragment.VideoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dao.DownloadDao;
import app.dao.MediaMapper;
import app.dao.VideoDbUtil;
import app.download.callback.DownloadController;
import server.FileServer;
import server.TestServer;

import static android.os.Looper.getMainLooper;
import static server.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The My files screen: its Downloads, Videos and Music tabs, with downloads from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFilesTest {
    private FileServer server;
    private String dir;
    private Application app;

    /** The device's media index, holding one song once a test puts it in. */
    public static class Songs extends ContentProvider {
        static final Map<String, Object> song = new HashMap<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = song.get(columns[i]);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && !song.isEmpty()) c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.startDownloads(app);
        dir = new File(app.getCacheDir(), "dl").getPath() + "/";
        AppUtils.setStringPreference(app, "set_save_path", dir);
        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A video download left paused, as the Downloads tab finds it after a restart. */
    private DownloadTask pausedTask(String name) {
        DownloadTask task = new DownloadTask();
        task.setId(DownloadDao.nextId());
        server.files.put("/" + name, new byte[50_000]);
        task.setUrl(server.base + "/" + name);
        task.setTitle(name);
        task.setMediaType("video");
        task.setFormat("video/mp4");
        task.setFileName(name);
        task.setSavePath(dir + "video/");
        task.setStatus(4);
        DownloadDao.saveSafely(task);
        return task;
    }

    private File file(String path) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1000]);
        }
        return f;
    }

    private SubtitleRecord video(String title) throws IOException {
        SubtitleRecord v = new SubtitleRecord();
        v.setPath(file(dir + "video/" + title + ".mp4").getPath());
        v.setTitle(title);
        v.setFormatValue("video/mp4");
        VideoDbUtil.saveVideo(v);
        return v;
    }

    private MyFilesActivity open(int tab) {
        Intent intent = new Intent(app, MyFilesActivity.class).putExtra("index", tab);
        return Robolectric.buildActivity(MyFilesActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    /** Resumed from its row, the download finishes there and, through the main screen's controller, shows in Videos, once after the main screen was reopened. */
    @Test
    public void finishedDownloadShowsInDownloadsAndVideos() throws Exception {
        DownloadTask task = pausedTask("clip.mp4");
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<DownloadTask> finished = new ArrayList<>();
        RxBus.getInstance().toObservable("task_finish", DownloadTask.class).subscribe(finished::add);
        MyFilesActivity files = open(0);
        RecyclerView downloads = files.findViewById(R.id.download_list);
        row(downloads, 0).findViewById(R.id.download_btn).performClick();
        waitFor(() -> DownloadDao.findAll().get(0).getStatus() == 0 && row(downloads, 0).findViewById(R.id.detail_info).isShown());
        assertEquals(50_000, new File(task.getFilePath()).length());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, finished.size());
        ((ViewPager) files.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        RecyclerView videos = files.findViewById(R.id.my_recycler_view);
        assertEquals("clip.mp4", title(videos, 0));
        row(videos, 0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cmdSave));
    }

    /** A finished download's delete removes its row; the file goes too only when the dialog's box is ticked. */
    @Test
    public void deleteRemovesTheRowAndTheFileOnlyWhenTicked() throws Exception {
        pausedTask("a.mp4");
        pausedTask("b.mp4");
        RecyclerView downloads = open(0).findViewById(R.id.download_list);
        row(downloads, 0).findViewById(R.id.download_btn).performClick();
        row(downloads, 1).findViewById(R.id.download_btn).performClick();
        waitFor(() -> DownloadDao.findAll().stream().allMatch(t -> t.getStatus() == 0));
        File first = new File(DownloadDao.findAll().get(0).getFilePath()), second = new File(DownloadDao.findAll().get(1).getFilePath());
        for (int left = 1; left >= 0; left--) {
            row(downloads, 0).findViewById(R.id.delete_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (left == 0) dialog.findViewById(R.id.item_edit_check).performClick();
            dialog.findViewById(R.id.btn_ok).performClick();
            final int rows = left;
            waitFor(() -> downloads.getAdapter().getItemCount() == rows);
        }
        assertTrue(DownloadDao.findAll().isEmpty());
        assertTrue(first.exists() != second.exists());
    }

    /** Each round of the top bar's delete mode deletes only what was ticked in it. */
    @Test
    public void eachDeleteRoundDeletesOnlyWhatItTicked() throws Exception {
        video("alpha");
        video("beta");
        video("gamma");
        MyFilesActivity files = open(1);
        RecyclerView videos = files.findViewById(R.id.my_recycler_view);
        for (int position = 0; position < 2; position++) {
            files.findViewById(R.id.topbar_edit).performClick();
            ((CheckBox) row(videos, position).findViewById(R.id.cbSelectBox)).setChecked(true);
            files.findViewById(R.id.topbar_action_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.quit_dialog_confirm_btn).performClick();
        }
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("beta", title(videos, 0));
    }

    /** The screen has no sort control; the tab is sorted through the interface its host drives it by. */
    @Test
    public void sortReversesTheOrder() throws Exception {
        video("alpha");
        video("beta");
        MyFilesActivity files = open(1);
        RecyclerView videos = files.findViewById(R.id.my_recycler_view);
        assertEquals("alpha", title(videos, 0));
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) ((DownloadController) f).retry();
        }
        assertEquals("beta", title(videos, 0));
        assertEquals("alpha", title(videos, 1));
    }

    @Test
    public void moveToVaultLeavesTheListForTheVault() throws Exception {
        SubtitleRecord v = video("secret");
        RecyclerView videos = open(1).findViewById(R.id.my_recycler_view);
        row(videos, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cmdSave).performClick();
        waitFor(() -> videos.getAdapter().getItemCount() == 0);
        assertFalse(new File(v.getPath()).exists());
        assertEquals("secret", MediaMapper.findByType("video", true).get(0).getTitle());
        assertTrue(new File(MediaMapper.findByType("video", true).get(0).getPath()).exists());
    }

    /** An empty tab hides its list; a rescan that finds music must show it again. */
    /** The media scanner, which reports each path scanned, as Android's does. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) callback.onScanCompleted(path, null);
        }
    }

    @Test
    @Config(shadows = Scanner.class)
    public void rescanShowsMusicInTheEmptyList() throws Exception {
        Robolectric.setupContentProvider(Songs.class, "media");
        MyFilesActivity files = open(2);
        RecyclerView music = files.findViewById(R.id.download_list);
        assertEquals(View.GONE, music.getVisibility());
        Songs.song.put(MediaStore.Audio.Media._ID, 3);
        Songs.song.put(MediaStore.Audio.Media.DATA, file(dir + "music/song.mp3").getPath());
        Songs.song.put(MediaStore.Audio.Media.TITLE, "Song");
        files.findViewById(R.id.topbar_action_refresh).performClick();
        waitFor(() -> music.isShown());
        assertEquals("Song", title(music, 0));
    }
}
