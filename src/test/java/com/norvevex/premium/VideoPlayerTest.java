package com.norvevex.premium;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvevex.premium.activity.VideoActivity;
import com.norvevex.premium.bean.Video;
import com.norvevex.premium.media.DragLayout;
import com.norvevex.premium.media.TextureVideoPlayer;
import com.norvevex.premium.service.VideoWidowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {
    private Application app;
    private String path;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        path = app.getFilesDir() + "/Video/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private VideoActivity open() {
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class,
                VideoActivity.getIntent(app, new Video(path, "clip", 0))).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static MotionEvent touch(long down, int action, float x) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 200, 0);
    }

    @Test
    public void localFilePlaysAndPauses() {
        VideoActivity a = open();
        TextureVideoPlayer player = a.findViewById(R.id.textureView2);
        assertEquals("00:10", ((TextView) a.findViewById(R.id.duration)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", ((TextView) a.findViewById(R.id.current_position)).getText().toString());
        a.findViewById(R.id.play).performClick();
        int paused = player.getProgress();
        assertTrue(paused >= 2000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, player.getProgress());
    }

    @Test
    public void horizontalSwipeSeeksInSecondsUpToTheEnd() {
        VideoActivity a = open();
        TextureVideoPlayer player = a.findViewById(R.id.textureView2);
        TextView preview = a.findViewById(R.id.tv_seek_progress_preview);
        for (int moves : new int[] {4, 20}) {
            long down = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 20));
            for (int i = 1; i <= moves; i++) {
                player.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 20 + 12 * i));
            }
            if (moves == 20) {
                assertEquals("00:10", preview.getText().toString());
            }
            player.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 20 + 12 * moves));
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(10000, player.getProgress());
    }

    @Test
    public void floatingPlayerSavesPositionTheScreenResumesFrom() {
        VideoActivity a = open();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.video_floating).performClick();
        assertFalse(a.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoWidowService.class.getName(), started.getComponent().getClassName());

        VideoWidowService service = Robolectric.buildService(VideoWidowService.class, started).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(android.content.Context.WINDOW_SERVICE));
        service.onStartCommand(started, 0, 2); // a second start while shown plays in the same window
        View window = wm.getViews().get(wm.getViews().size() - 1);
        assertTrue(window instanceof DragLayout);
        TextureVideoPlayer floating = window.findViewById(R.id.player_main);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int closedAt = floating.getProgress();
        assertTrue(closedAt >= 4000);
        window.findViewById(R.id.img_close_mini).performClick();
        assertFalse(wm.getViews().contains(window));

        TextureVideoPlayer player = open().findViewById(R.id.textureView2);
        assertTrue(player.getProgress() >= closedAt && player.getProgress() < closedAt + 1000);
    }
}
