package com.norvevex.premium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.OfferClickTracker;
import app.ads.TaskRewards;
import app.ads.UserAccount;

import com.facebook.login.LoginManager;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.DailyTaskAdapter;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AppUtils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

/** The rewards screens (daily tasks, prize wheel, exchange, offer wall) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private final UserAccount account = UserAccount.getInstance();
    private VideoMetadata user;

    @Before
    public void signIn() throws Exception {
        server.TestServer.start();
        LoginManager.getInstance().logOut();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> result = new AtomicReference<>();
        account.setCallback(new UserAccount.LoginCallback() {
            public void onSuccess(String msg) { result.set("ok"); }
            public void onError(String error) { result.set(error); }
        });
        account.startLogin(activity, 10002);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        account.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        user = account.getUser();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static final String[] TASK_KEYS = {"", "task_one", "", "task_three", "task_four", "task_five", "task_six"};

    /** Credits tasks as the screens that finish them do, waiting for each reply. */
    private void completeTasks(Activity a, int... ids) throws Exception {
        for (int id : ids) {
            long before = user.getCredit();
            TaskRewards.awardTaskCredit(a, TASK_KEYS[id], "" + id);
            waitFor(() -> user.getCredit() != before);
        }
    }

    private static RecyclerView.ViewHolder row(Activity a, int id, int position) throws InterruptedException {
        final RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String progress(Activity a, int position) throws InterruptedException {
        return ((DailyTaskAdapter.ViewHolder) row(a, R.id.recycler_view, position)).progressText.getText().toString();
    }

    @Test
    public void theDailyBonusIsClaimedOnceADay() throws Exception {
        DailyTaskActivity page = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        row(page, R.id.recycler_view, 0);
        page.findViewById(R.id.bonus).performClick();
        waitFor(() -> user.getCredit() == 10);
        assertEquals("10", text(page, R.id.credit_value));

        DailyTaskActivity again = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        row(again, R.id.recycler_view, 0);
        again.findViewById(R.id.bonus).performClick();
        settle();
        assertEquals(10, user.getCredit());
    }

    @Test
    public void aCompletedTaskIsCreditedOnceAndTicksItsRow() throws Exception {
        // A request that failed earlier today left the task's time stamp; the task list, which
        // shows the task undone, clears it.
        AppUtils.setLongPreference(RuntimeEnvironment.getApplication(), "task_three", System.currentTimeMillis());
        DailyTaskActivity page = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        assertEquals("0/1", progress(page, 2));
        completeTasks(page, 3);
        assertEquals(30, user.getCredit());
        assertEquals("30", text(page, R.id.credit_value));
        assertEquals("1/1", progress(page, 2));
        TaskRewards.awardTaskCredit(page, "task_three", "3");
        settle();
        assertEquals(30, user.getCredit());
    }
}
