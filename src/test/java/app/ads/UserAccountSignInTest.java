package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static server.TestServer.waitFor;

import android.app.Activity;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;
import server.TestServer;

/** A sign-in through each stand-in SDK reaches the rewards server's login with that account's id and token. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountSignInTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().logOut();
    }

    @Test
    public void facebookSignInLogsInToServer() throws Exception {
        TestServer.signIn(activity, 10001);
        assertEquals(Profile.getCurrentProfile().getName(), UserAccount.getInstance().getNickname());
        // The server keeps the id and token it was sent; a request made with the SDK session's own
        // id and token is accepted only if they are the ones the login sent.
        assertEquals(0, new JSONObject(fetchTask()).getInt("code"));
    }

    @Test
    public void googleSignInLogsInToServer() throws Exception {
        TestServer.signIn(activity, 10002);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        assertNotNull(account.getIdToken());
        assertEquals(account.getDisplayName(), UserAccount.getInstance().getNickname());
        assertEquals(0, new JSONObject(fetchTask()).getInt("code"));
    }

    private String fetchTask() throws Exception {
        final String[] body = new String[1];
        UserAccount.getInstance().fetchTask(activity, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                body[0] = "{\"code\":-1}";
            }

            @Override
            public void onNext(String s) {
                body[0] = s;
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }
}
