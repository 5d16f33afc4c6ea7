package com.norvevex.premium.activity;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.common.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ads.FileVault;
import app.ads.RealmHolder;
import app.dao.MediaMapper;
import app.dao.VideoDbUtil;
import io.realm.Sort;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The safe box: its PIN door, hidden videos and music, and the re-index of hidden files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeBoxTest {
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
    private Application app;
    private final byte[] bytes = new byte[1000];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RealmHolder.resetConfig();
        RealmHolder.initRealm(app);
        AppUtils.putBoolean(app, "safe_first", false);
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
    }

    private File original(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Hides a video the way the Videos tab of My files does. */
    private File hideVideo(File f) throws Exception {
        SubtitleRecord v = new SubtitleRecord();
        v.setPath(f.getPath());
        v.setTitle("clip");
        v.setFormatValue("video/mp4");
        String vaultPath = FileVault.importFile(f.getPath(), "video");
        MediaMapper.saveMediaInfo(MediaMapper.fromVideo(vaultPath, v));
        return new File(vaultPath);
    }

    private static void type(SafeActivity safe, String pin) {
        for (char c : pin.toCharArray()) safe.findViewById(KEYS[c - '0']).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean doorOpen(SafeActivity safe) {
        return safe.findViewById(R.id.safe_door).getVisibility() == View.GONE;
    }

    private ActivityController<SafeActivity> unlocked() {
        AppUtils.putString(app, "safe_password", "1234");
        ActivityController<SafeActivity> controller = Robolectric.buildActivity(SafeActivity.class).setup();
        type(controller.get(), "1234");
        return controller;
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void pinIsSetThenOpensTheDoorAndHomeOrScreenOffLocksAgain() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        TextView tip = safe.findViewById(R.id.password_tip);
        assertEquals(app.getString(R.string.safe_pin_create), tip.getText().toString());
        type(safe, "1234");
        assertEquals(app.getString(R.string.safe_pin_confirm), tip.getText().toString());
        type(safe, "1234");
        assertTrue(doorOpen(safe));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(safe.isFinishing());

        SafeActivity again = Robolectric.buildActivity(SafeActivity.class).setup().get();
        type(again, "4321");
        assertFalse(doorOpen(again));
        type(again, "1234");
        assertTrue(doorOpen(again));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void hiddenFileIsScrambledAndRestoreGivesBackTheBytesAtTheOriginalPath() throws Exception {
        File f = original("clip.mp4");
        File hidden = hideVideo(f);
        assertFalse(f.exists());
        assertEquals(bytes.length, hidden.length());
        assertFalse(Arrays.equals(bytes, read(hidden)));

        SafeActivity safe = unlocked().get();
        row(safe.findViewById(R.id.my_recycler_view), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.restore_cmd).performClick();
        assertArrayEquals(bytes, read(f));
        assertFalse(hidden.exists());
        assertTrue(MediaMapper.findByType("video", true).isEmpty());
        assertEquals(f.getPath(), VideoDbUtil.queryVideos(app, Sort.ASCENDING).get(0).getFilePath());
    }

    @Test
    public void playHandsThePlayerTheDecryptedFileAndReturningHidesItAgain() throws Exception {
        File hidden = hideVideo(original("clip.mp4"));
        ActivityController<SafeActivity> controller = unlocked();
        SafeActivity safe = controller.get();
        row(safe.findViewById(R.id.my_recycler_view), 0).findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(safe).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The file provider shares the whole file system under "root".
        assertArrayEquals(bytes, read(new File(play.getData().getPath().substring("/root".length()))));
        controller.pause().resume();
        assertFalse(Arrays.equals(bytes, read(hidden)));
    }

    @Test
    public void batchDeleteRemovesTheFileAndTheRecord() throws Exception {
        File hidden = hideVideo(original("clip.mp4"));
        SafeActivity safe = unlocked().get();
        RecyclerView list = safe.findViewById(R.id.my_recycler_view);
        row(list, 0).performLongClick();
        row(list, 0).findViewById(R.id.cb_select_box).performClick();
        safe.findViewById(R.id.ab_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        assertFalse(hidden.exists());
        assertTrue(MediaMapper.findByType("video", true).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The first opening indexes hidden files that have no record, reading their tags while they are open. */
    @Test
    public void firstOpeningIndexesAHiddenFileWithNoRecord() throws Exception {
        File hidden = new File(FileVault.importFile(original("song.m4a").getPath(), "audio"));
        String stem = hidden.getName().substring(0, hidden.getName().lastIndexOf('.'));
        String opened = hidden.getParent() + "/" + stem + ".m4a";
        ShadowMediaMetadataRetriever.addMetadata(opened, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
        ShadowMediaMetadataRetriever.addMetadata(opened, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
        AppUtils.putBoolean(app, "safe_first", true);
        SafeActivity safe = unlocked().get();
        for (int i = 0; i < 100 && MediaMapper.findByType("audio", true).isEmpty(); i++) Thread.sleep(50);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<ChannelRecord> found = MediaMapper.findByType("audio", true);
        assertEquals(hidden.getPath(), found.get(0).getPath());
        assertEquals("m4a", found.get(0).getExtension());
        assertEquals("Song", found.get(0).getTitle());
        assertEquals("Band", found.get(0).getArtist());
        assertFalse(Arrays.equals(bytes, read(hidden)));
        ((ViewPager) safe.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) safe.findViewById(R.id.download_list)).getAdapter().getItemCount());
    }
}
