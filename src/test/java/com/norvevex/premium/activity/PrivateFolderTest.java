package com.norvevex.premium.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {

    /** Presses the digits on the PIN screen's keyboard, then lets its delayed answer arrive. */
    private static void press(PassWordActivity a, String digits) throws InterruptedException {
        ViewGroup keyboard = a.findViewById(R.id.view_keyboard);
        for (char c : digits.toCharArray()) keyboard.findViewWithTag(String.valueOf(c)).performClick();
        Thread.sleep(700);
        shadowOf(getMainLooper()).idle();
    }

    private static String nextStarted(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static VideoFileInfo video(String title, int hide) {
        VideoFileInfo v = new VideoFileInfo();
        v.setVideotitle(title);
        v.setVideopath("/sdcard/Movies/" + title + ".mp4");
        v.setHide(hide);
        v.save();
        return v;
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowAction(RecyclerView rv, int position, int id) {
        return row(rv, position).findViewById(id);
    }

    @Test
    public void pinIsSetWithAConfirmationThenOpensHiddenFiles() throws Exception {
        PassWordActivity setup = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        press(setup, "12345"); // the fifth key comes during the pause, so it confirms nothing
        press(setup, "5678");
        TextView info = setup.findViewById(R.id.tv_password_info);
        assertEquals("Password Not matched!!", info.getText().toString());
        assertNull(nextStarted(setup));
        press(setup, "1234");
        assertEquals(HideFileActivity.class.getName(), nextStarted(setup));

        PassWordActivity verify = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        press(verify, "4321");
        assertEquals(verify.getString(R.string.password_input_failure), ((TextView) verify.findViewById(R.id.tv_password_info)).getText().toString());
        assertNull(nextStarted(verify));
        press(verify, "1234");
        assertEquals(HideFileActivity.class.getName(), nextStarted(verify));
    }

    @Test
    public void resetChecksTheCurrentPinThenTakesANewOne() throws Exception {
        AppUtils.putBoolean(RuntimeEnvironment.getApplication(), "isfrist", false);
        AppUtils.putString(RuntimeEnvironment.getApplication(), "password", "1234");
        PassWordActivity a = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_reset_password);
        press(a, "1234");
        assertEquals(a.getString(R.string.input_new_password), ((TextView) a.findViewById(R.id.tv_password_info)).getText().toString());
        press(a, "5555");
        press(a, "5555");
        assertEquals(HideFileActivity.class.getName(), nextStarted(a));
        assertEquals("5555", AppUtils.getString(a, "password", null));
    }

    @Test
    public void gridPinIsSetThenEnteredToReachHiddenFiles() {
        PrivateFileActivity first = Robolectric.buildActivity(PrivateFileActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.pswView)).setText("2468");
        Intent set = shadowOf(first).getNextStartedActivity();
        assertEquals(SetPassWordActivity.class.getName(), set.getComponent().getClassName());
        SetPassWordActivity setter = Robolectric.buildActivity(SetPassWordActivity.class, set).setup().get();
        ((EditText) setter.findViewById(R.id.pswView)).setText("2468");
        assertTrue(setter.isFinishing());

        PrivateFileActivity entry = Robolectric.buildActivity(PrivateFileActivity.class).setup().get();
        EditText grid = entry.findViewById(R.id.pswView);
        grid.setText("1111");
        assertEquals(entry.getString(R.string.entered_passwrd_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(entry));
        grid.setText("2468");
        assertEquals(HideFileActivity.class.getName(), nextStarted(entry));
    }

    @Test
    public void gridPinConfirmationThatDiffersSetsNoPin() {
        PrivateFileActivity first = Robolectric.buildActivity(PrivateFileActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.pswView)).setText("2468");
        SetPassWordActivity setter = Robolectric.buildActivity(SetPassWordActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) setter.findViewById(R.id.pswView)).setText("1357");
        assertEquals(setter.getString(R.string.password_input_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(setter.isFinishing());

        PrivateFileActivity again = Robolectric.buildActivity(PrivateFileActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.pswView)).setText("1357");
        assertEquals(SetPassWordActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void hiddenRowIsListedAndUnhiddenAndScreenOffLocks() {
        video("holiday", 0);
        VideoFileInfo secret = video("secret", 1);
        HideFileActivity a = Robolectric.buildActivity(HideFileActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_hide);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("secret", ((TextView) rowAction(rv, 0, R.id.video_title)).getText().toString());

        rowAction(rv, 0, R.id.video_unhide).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_null).getVisibility());
        assertEquals(0, DataSupport.where("hide = ?", "1").count(VideoFileInfo.class));
        assertEquals(2, DataSupport.where("hide = ?", "0").count(VideoFileInfo.class));
        assertEquals(secret.getId(), DataSupport.where("videotitle = ?", "secret").find(VideoFileInfo.class).get(0).getId());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleSearchListsMatchingVideosAndCollectMarksOnlyThatOne() {
        video("Beach day", 0);
        video("Birthday", 0);
        video("beach night", 0);
        SelectActivity a = Robolectric.buildActivity(SelectActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_text)).setText("beach");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Beach day", ((TextView) rowAction(rv, 0, R.id.video_title)).getText().toString());

        rowAction(rv, 1, R.id.video_collect).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        List<VideoFileInfo> collected = DataSupport.where("remark = ?", "3").find(VideoFileInfo.class);
        assertEquals(1, collected.size());
        assertEquals("beach night", collected.get(0).getVideotitle());
    }

    @Test
    public void storageBrowserOpensAFolderAndHandsItBack() {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(movies.mkdirs());
        FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_files);
        row(rv, 0).performClick();
        row(rv, 0).performClick();
        assertEquals(movies.getAbsolutePath(), ((TextView) a.findViewById(R.id.path)).getText().toString());

        a.findViewById(R.id.btnselect).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(movies.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("path"));
    }
}
