package com.norvevex.premium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.TaskRewards;
import app.controller.AppController;

import com.facebook.login.LoginManager;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.DailyTaskAdapter;
import com.norvevex.premium.adapter.OfferWallListAdapter;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AppUtils;


import server.TestServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rewards screens (daily tasks, prize wheel, exchange, offer wall) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private VideoMetadata user;

    @Before
    public void signIn() throws Exception {
        server.TestServer.start();
        LoginManager.getInstance().logOut();
        user = TestServer.signIn(Robolectric.buildActivity(Activity.class).setup().get(), 10002);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static final String[] TASK_KEYS = {"", "task_one", "", "task_three", "task_four", "task_five", "task_six"};

    /** Credits tasks as the screens that finish them do, waiting for each reply. */
    private void completeTasks(Activity a, int... ids) throws Exception {
        for (int id : ids) {
            long before = user.getCredit();
            TaskRewards.awardTaskCredit(a, TASK_KEYS[id], "" + id);
            TestServer.waitFor(() -> user.getCredit() != before);
        }
    }

    private static RecyclerView.ViewHolder row(Activity a, int id, int position) throws InterruptedException {
        final RecyclerView list = a.findViewById(id);
        TestServer.waitFor(() -> list.getAdapter() != null);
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
        TestServer.waitFor(() -> user.getCredit() == 10);
        assertEquals("10", text(page, R.id.credit_value));

        DailyTaskActivity again = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        row(again, R.id.recycler_view, 0);
        assertFalse(again.findViewById(R.id.bonus).hasOnClickListeners());
        assertEquals("10", text(again, R.id.credit_value));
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
        TestServer.settle();
        assertEquals(30, user.getCredit());
    }

    @Test
    public void aDrawIsRefusedWithTooFewCreditsAndWithEnoughPaysTheServersPrize() throws Exception {
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class).setup();
        LotteryActivity wheel = controller.get();
        wheel.findViewById(R.id.coin_layout).performClick();
        assertEquals(wheel.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        completeTasks(wheel, 3, 4);
        wheel.findViewById(R.id.coin_layout).performClick();
        final Dialog exchange = ShadowDialog.getLatestDialog();
        exchange.findViewById(R.id.confirm).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != exchange);
        int mode = ((PromptDialog) ShadowDialog.getLatestDialog()).mode;
        // 60 credits, less 50 for the ticket, plus the prize (sector 0 pays 50, sector 4 pays 100)
        // and 10 for the lottery task.
        final long expected = 20 + (mode == 10105 ? 50 : mode == 10106 ? 100 : 0);
        TestServer.waitFor(() -> user.getCredit() == expected);
        assertEquals(expected, user.getCredit());
        assertEquals("0", text(wheel, R.id.count_num));
        controller.destroy();
    }

    @Test
    public void redeemingAVoucherLowersTheCredits() throws Exception {
        DailyTaskActivity tasks = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        row(tasks, R.id.recycler_view, 0);
        tasks.findViewById(R.id.bonus).performClick();
        TestServer.waitFor(() -> user.getCredit() == 10);
        completeTasks(tasks, 1, 3, 4, 5, 6);
        assertEquals(100, user.getCredit());

        ExchangeActivity shop = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        row(shop, R.id.recycler_view, 1).itemView.findViewById(R.id.num_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestServer.waitFor(() -> user.getCredit() == 0);
        assertEquals("0", text(shop, R.id.credit_value));
        assertEquals("US$0.01", text(shop, R.id.balance_value));
    }

    @Test
    public void anOfferInstalledAfterItsClickIsCreditedOnce() throws Exception {
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class).setup().get();
        OfferWallListAdapter.ViewHolder offer = (OfferWallListAdapter.ViewHolder) row(wall, R.id.app_list, 0);
        long value = Long.parseLong(((TextView) offer.btnInstall.findViewById(R.id.txtInstall)).getText().toString());
        offer.btnInstall.performClick();
        String pkg = AppUtils.getStringPreference(wall, "offer_wall_click", "").replace("#", "");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(wall.getPackageManager()).installPackage(info);

        new AppController(wall).runBackgroundTask();
        TestServer.waitFor(() -> user.getCredit() > 0);
        new AppController(wall).runBackgroundTask();
        TestServer.settle();
        assertEquals(value, user.getCredit());
    }
}
