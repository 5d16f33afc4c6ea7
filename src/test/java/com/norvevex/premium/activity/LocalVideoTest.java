package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvevex.premium.R;
import com.norvevex.premium.bean.FolderInfo;
import com.norvevex.premium.bean.VideoFileInfo;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import server.TestServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    private static void video(String title, String folder) {
        VideoFileInfo v = new VideoFileInfo();
        v.setVideotitle(title);
        v.setVideopath(folder + "/" + title);
        v.setFolerFilePath(folder);
        v.save();
    }

    private static VideoPlayActivity play(Intent intent) {
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /** Opens the folder list of /sdcard/Movies with a.mp4 and b.mp4 stored there, laid out. */
    private static VideoListActivity moviesList() throws InterruptedException {
        video("a.mp4", "/sdcard/Movies");
        video("b.mp4", "/sdcard/Movies");
        video("c.mp4", "/sdcard/DCIM");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("myitembean", new FolderInfo("Movies", "/sdcard/Movies"));
        VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        TestServer.settle();
        RecyclerView rv = a.findViewById(R.id.rv_video);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return a;
    }

    @Test
    public void folderListShowsItsStoredVideosAndDeleteRemovesOne() throws Exception {
        VideoListActivity a = moviesList();
        RecyclerView rv = a.findViewById(R.id.rv_video);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Movies", ((TextView) a.findViewById(R.id.tv_file_path)).getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, DataSupport.where("folderPath = ?", "/sdcard/Movies").count(VideoFileInfo.class));
        assertEquals("b.mp4", DataSupport.where("folderPath = ?", "/sdcard/Movies").find(VideoFileInfo.class).get(0).getVideotitle());
        assertFalse(a.isFinishing());
    }

    @Test
    public void moveToPrivateFolderWorksOnFirstUseAndTheVideoIsHidden() throws Exception {
        RecyclerView rv = moviesList().findViewById(R.id.rv_video);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_hide).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, DataSupport.where("folderPath = ?", "/sdcard/Movies").count(VideoFileInfo.class));
        RecyclerView hidden = Robolectric.buildActivity(HideFileActivity.class).setup().get().findViewById(R.id.rv_hide);
        hidden.measure(0, 0);
        hidden.layout(0, 0, 1000, 2000);
        assertEquals(1, hidden.getAdapter().getItemCount());
        assertEquals("a.mp4", ((TextView) hidden.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void playerPlaysALocalFileAndASwipeSeeks() {
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/clip.mp4";
        VideoPlayActivity a = play(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_path", path).putExtra("video_name", "clip"));
        VideoView view = a.findViewById(R.id.surface_view);
        ShadowVideoView player = shadowOf(view);
        assertEquals(path, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getPrevVideoState());

        player.setDuration(60000);
        a.findViewById(R.id.bt_guide_rl).performClick();
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 10 + view.getWidth() / 10f * i, y, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10 + view.getWidth() / 2f, y, 0));
        assertTrue(view.getCurrentPosition() > 40000);
        assertEquals("00:" + view.getCurrentPosition() / 1000 + "/01:00", ((TextView) a.findViewById(R.id.seek_time)).getText().toString());
    }

    @Test
    public void typedUrlOpensThePlayerWithIt() {
        NetworkVideoActivity a = Robolectric.buildActivity(NetworkVideoActivity.class).setup().get();
        String url = "https://media.example/clip.mp4";
        ((TextInputLayout) a.findViewById(R.id.il_url)).getEditText().setText(url);
        a.findViewById(R.id.action_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, shadowOf((VideoView) play(next).findViewById(R.id.surface_view)).getVideoPath());
    }

    @Test
    public void confirmOpensNoPlayerForAnIllegalOrEmptyAddress() {
        NetworkVideoActivity a = Robolectric.buildActivity(NetworkVideoActivity.class).setup().get();
        EditText field = ((TextInputLayout) a.findViewById(R.id.il_url)).getEditText();
        field.setText("not a url");
        assertEquals(a.getString(R.string.txt_illegal_url), field.getError().toString());
        a.findViewById(R.id.action_confirm).performClick();
        field.setText("");
        a.findViewById(R.id.action_confirm).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void scanStoresAndCountsTheVideosItFinds() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(new File(movies, "trip").mkdirs());
        for (String name : new String[] {"a.mp4", "trip/b.MKV", "song.mp3", "notes.txt"}) {
            assertTrue(new File(movies, name).createNewFile());
        }
        SearchVideoActivity a = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        TestServer.settle();
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_video_count)).getText().toString());
        assertEquals("a.mp4", DataSupport.where("folderPath = ?", movies.getPath()).find(VideoFileInfo.class).get(0).getVideotitle());
        assertEquals(1, DataSupport.where("folderPath = ?", movies.getPath() + "/trip").count(VideoFileInfo.class));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
