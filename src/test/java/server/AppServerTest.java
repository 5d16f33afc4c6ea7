package server;

import static server.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.ads.OfferClickTracker;
import app.ads.UserAccount;
import app.controller.UrlChecker;

import com.norvevex.premium.bean.VideoMetadata;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import rx.Subscriber;

/** The app's calls to its servers, answered by the replacement (stubs/server) inside this JVM. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UserAccount account = UserAccount.getInstance();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private JSONObject call(Consumer<Subscriber<String>> request) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new Subscriber<String>() {
            public void onCompleted() { }
            public void onError(Throwable e) { reply.set("{\"code\":-1}"); }
            public void onNext(String s) { reply.set(s == null ? "{\"code\":-1}" : s); }
        });
        waitFor(() -> reply.get() != null);
        return new JSONObject(reply.get());
    }

    /** Signs in as MainActivity does: the provider's screen, its result, then the server login. */
    private VideoMetadata signIn(int type) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        account.setCallback(new UserAccount.LoginCallback() {
            public void onSuccess(String msg) { result.set("ok"); }
            public void onError(String error) { result.set(error); }
        });
        account.startLogin(activity, type);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        account.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        return account.getUser();
    }

    @Test
    public void loginThenAnExchangeWithTooFewCreditsIsRefused() throws Exception {
        VideoMetadata user = signIn(10002);
        assertEquals(0, user.getCredit());
        assertEquals(1, user.getStatus());
        assertEquals(898, call(s -> account.fetchBalance(activity, 2, "1", s)).getInt("code"));
    }

    @Test
    public void dailyBonusAndEachDailyTaskAreCreditedOnceADay() throws Exception {
        signIn(10002);
        assertEquals(10, call(s -> account.claimDailyBonus(activity, s)).getJSONObject("data").getLong("credit"));
        assertEquals(1, call(s -> account.claimDailyBonus(activity, s)).getInt("code"));
        assertEquals(40, call(s -> account.submitDailyTask(activity, "3", s)).getJSONObject("data").getLong("credit"));
        assertEquals(1, call(s -> account.submitDailyTask(activity, "3", s)).getInt("code"));
        JSONObject tasks = call(s -> account.fetchTask(activity, s)).getJSONObject("data");
        assertEquals(1, tasks.getInt("bonus_flag"));
        assertEquals(1, tasks.getInt("day"));
        assertEquals(1, tasks.getJSONArray("task").getJSONObject(2).getInt("task_num_today"));
    }

    @Test
    public void aTicketCostsCreditsAndADrawUsesItAndPaysItsPrize() throws Exception {
        signIn(10002);
        call(s -> account.claimDailyBonus(activity, s));
        call(s -> account.submitDailyTask(activity, "3", s));
        call(s -> account.submitDailyTask(activity, "4", s));
        JSONObject bought = call(s -> account.submitRaffleTask(activity, "7", s)).getJSONObject("data");
        assertEquals(20, bought.getLong("credit_total"));
        assertEquals(1, bought.getInt("num_total"));
        JSONObject draw = call(s -> account.fetchLottery(activity, s)).getJSONObject("data");
        assertEquals(0, draw.getInt("lottery_num_total"));
        int prize = draw.getInt("prize");
        assertEquals(20 + (prize == 2 ? 50 : prize == 3 ? 100 : 0), draw.getLong("credit_total"));
        assertEquals(1, call(s -> account.fetchLottery(activity, s)).getInt("code"));
    }

    @Test
    public void anInvitationCodeCountsOnceAndNotForItsOwner() throws Exception {
        final String code = signIn(10002).getShareCode();
        assertEquals(1, call(s -> account.fetchBalance(activity, 1, code, s)).getInt("code"));
        signIn(10001);
        assertEquals(1.0, call(s -> account.fetchBalance(activity, 1, code, s)).getJSONObject("data").getDouble("money_total"), 0);
        assertEquals(998, call(s -> account.fetchBalance(activity, 1, code, s)).getInt("code"));
        account.logout(activity);
    }

    @Test
    public void anInstalledOfferIsCreditedOnceWithAMessage() throws Exception {
        VideoMetadata user = signIn(10002);
        JSONObject offer = call(s -> account.fetchOfferWall(activity, s)).getJSONArray("data").getJSONObject(0);
        final String pkg = offer.getString("package");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = offer.getString("title");
        shadowOf(activity.getPackageManager()).installPackage(info);
        for (int i = 0; i < 2; i++) {
            OfferClickTracker.recordClick(activity, pkg);
            OfferClickTracker.submitClick(activity, pkg);
            waitFor(() -> !OfferClickTracker.hasClick(activity, pkg));
            assertEquals(offer.getLong("value"), user.getCredit());
        }
        JSONArray messages = call(s -> account.fetchMessage(activity, 0, s)).getJSONObject("data").getJSONArray("msg");
        assertEquals(1, messages.length());
        assertEquals(2, messages.getJSONObject(0).getInt("type"));
        assertEquals(offer.getString("title"), messages.getJSONObject(0).getString("host_name"));
    }

    @Test
    public void aSuggestedSiteIsAcceptedOnlyAsAWebAddress() throws Exception {
        final AtomicReference<String> valid = new AtomicReference<>(), invalid = new AtomicReference<>();
        new UrlChecker(activity).checkUrl("https://videos.example/a", callback(valid));
        new UrlChecker(activity).checkUrl("videos", callback(invalid));
        waitFor(() -> valid.get() != null && invalid.get() != null);
        assertEquals("valid", valid.get());
        assertEquals("invalid", invalid.get());
    }

    private static UrlChecker.UrlCheckCallback callback(final AtomicReference<String> out) {
        return new UrlChecker.UrlCheckCallback() {
            public void onInvalid() { out.set("invalid"); }
            public void onValid() { out.set("valid"); }
        };
    }
}
