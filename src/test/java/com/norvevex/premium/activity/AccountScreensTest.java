package com.norvevex.premium.activity;

import static server.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.norvevex.premium.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import app.ads.UserAccount;
import app.dao.HistoryDao;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;
import server.TestServer;

/** The account screens as a user meets them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final UserAccount account = UserAccount.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** Signs in with the stand-in of Facebook (10001) or Google (10002); returns the invite code. */
    private String signIn(int type) throws Exception {
        return TestServer.signIn(host, type).getCode();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInFromTheHeaderShowsTheAccount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_tutorial_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        TestServer.finishSignIn(main);
        waitFor(() -> main.findViewById(R.id.llt_user_info).getVisibility() == View.VISIBLE);
        assertEquals(account.getUser().getName(), text(main, R.id.user_email));
        assertEquals("0", text(main, R.id.text_credit));
    }

    @Test
    public void aProfileEditIsKeptByTheServer() throws Exception {
        signIn(10002);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        for (String name : new String[]{"Sam Reader", ""}) {
            profile.findViewById(R.id.btn_edit).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_nickname)).setText(name);
            edit.findViewById(R.id.confirm).performClick();
            TestServer.settle();
        }
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Sam Reader", text(profile, R.id.nickname));
        // The server refused the empty name and kept the one before it, which a later login gets back.
        final String[] result = new String[1];
        account.setCallback(new UserAccount.LoginCallback() {
            public void onSuccess(String msg) { result[0] = "ok"; }
            public void onError(String error) { result[0] = error; }
        });
        account.refreshUser(profile);
        waitFor(() -> result[0] != null);
        assertEquals("Sam Reader", account.getNickname());
    }

    private static void enterCode(ProfileActivity profile, String code) {
        profile.findViewById(R.id.btn_invitation).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText(code);
        input.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void anInvitationCodeCreditsOnceAndIsThenRefused() throws Exception {
        String code = signIn(10002);
        signIn(10001);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("0.0", text(profile, R.id.coins));
        enterCode(profile, code);
        waitFor(() -> "1.0".equals(text(profile, R.id.coins)));
        enterCode(profile, code);
        waitFor(() -> profile.getString(R.string.error_already_use_invitation_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0", text(profile, R.id.coins));
    }

    @Test
    public void messagesFetchedTwiceAreStoredOnceAndLightTheBadgeOnce() throws Exception {
        String code = signIn(10002);
        String nickname = account.getNickname();
        signIn(10001);
        // The invitation leaves the inviter a message on the server.
        final String[] reply = new String[1];
        account.fetchBalance(host, 1, code, new Subscriber<String>() {
            public void onCompleted() { }
            public void onError(Throwable e) { reply[0] = "error"; }
            public void onNext(String s) { reply[0] = s; }
        });
        waitFor(() -> reply[0] != null);
        LoginManager.getInstance().logOut();

        // The inviter's session is restored at the start, and the messages are fetched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.message_badge).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.message_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.message_badge).getVisibility());
        Intent open = shadowOf(main).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        PullLoadMoreRecyclerView list = messages.findViewById(R.id.recycler_view);
        // Pulling down asks the server again.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 5000, 0));
        TestServer.settle();
        assertEquals(1, ((RecyclerView) list.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, HistoryDao.findPage(nickname, 0).size());
        messages.onBackPressed();
        // A later start finds nothing new.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> later.findViewById(R.id.llt_user_info).getVisibility() == View.VISIBLE);
        TestServer.settle();
        assertEquals(View.GONE, later.findViewById(R.id.message_badge).getVisibility());
        assertEquals(1, HistoryDao.findPage(nickname, 0).size());
    }

    @Test
    public void theSharePageSharesTheInviteLink() throws Exception {
        String code = signIn(10002);
        SharePageActivity share = Robolectric.buildActivity(SharePageActivity.class).setup().get();
        assertEquals(code.toUpperCase(), text(share, R.id.share_code));
        share.findViewById(R.id.fb_share_btn).performClick();
        share.findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://app.example/share/share.html?code=" + code));
    }
}
