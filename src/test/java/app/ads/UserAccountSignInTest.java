package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import rx.Subscriber;

/** A sign-in through each stand-in SDK reaches the rewards server's login with that account's id and token. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountSignInTest {
    private Activity activity;
    private final String[] outcome = new String[1];

    @Before
    public void setUp() throws Exception {
        server.TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().logOut();
        UserAccount.getInstance().setCallback(new UserAccount.LoginCallback() {
            @Override
            public void onSuccess(String msg) {
                outcome[0] = "ok " + msg;
            }

            @Override
            public void onError(String error) {
                outcome[0] = "error " + error;
            }
        });
    }

    @Test
    public void facebookSignInLogsInToServer() throws Exception {
        UserAccount.getInstance().startLogin(activity, 10001);
        finishSignIn(FacebookActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await();
        assertEquals("ok 1", outcome[0]);
        assertEquals(Profile.getCurrentProfile().getName(), UserAccount.getInstance().getNickname());
        // The server keeps the id and token it was sent; a request made with the SDK session's own
        // id and token is accepted only if they are the ones the login sent.
        assertEquals(0, new JSONObject(fetchTask()).getInt("code"));
    }

    @Test
    public void googleSignInLogsInToServer() throws Exception {
        UserAccount.getInstance().startLogin(activity, 10002);
        finishSignIn(GoogleSignInActivity.class);
        await();
        assertEquals("ok 1", outcome[0]);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        assertNotNull(account.getIdToken());
        assertEquals(account.getDisplayName(), UserAccount.getInstance().getNickname());
        assertEquals(0, new JSONObject(fetchTask()).getInt("code"));
    }

    /** Runs the sign-in screen the app started and hands its result back as MainActivity.onActivityResult does. */
    private void finishSignIn(Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(screen, started.intent).setup().get();
        Intent data = shadowOf(signIn).getResultIntent();
        UserAccount.getInstance().onActivityResult(started.requestCode, shadowOf(signIn).getResultCode(), data);
    }

    private String fetchTask() throws Exception {
        final String[] body = new String[1];
        outcome[0] = null;
        UserAccount.getInstance().fetchTask(activity, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                outcome[0] = "error";
            }

            @Override
            public void onNext(String s) {
                body[0] = s;
                outcome[0] = "ok";
            }
        });
        await();
        return body[0];
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 400 && outcome[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
