/*
 * Shows a daily check-in screen: a seven-day streak strip, a bonus button, the user's credit
 * balance and a list of tasks with their progress. On creation, loadDailyTasks fetches the task
 * payload from UserAccount and hands it to showTaskData. showTaskData marks the finished days,
 * sets the button state, clears timers of unfinished tasks and builds the list adapter. Tapping
 * the enabled button runs claimBonus, which updates the stored credit and raises completedDays. An
 * RxBus subscription is opened in onCreate and closed in onDestroy; it advances a task row on
 * "task_completed" and rereads the balance on "update_credit_balance".
 */
package com.norvevex.premium.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.DailyTaskAdapter;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.bean.DailyTaskItem;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.ads.TaskRewards;
import app.ads.UserAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class DailyTaskActivity extends BaseActivity {

    /**
     * Length of the current streak in days. showTaskData sets it from the server's "day" field,
     * and each successful claim raises it by one, so the strip can be redrawn without a new fetch.
     */
    private int completedDays = 0;
    /**
     * Kept so onDestroy can unsubscribe; otherwise the bus would keep calling into the finished
     * activity.
     */
    private Subscription eventSubscription;
    @BindView(R.id.bonus)
    TextView mBtnDailyBonus;
    @BindView(R.id.credit_value)
    TextView mCreditValue;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_content)
    LinearLayout mMainContent;
    @BindView(R.id.main_loading)
    View mMainLoading;
    @BindView(R.id.general_empty)
    View mEmptyView;
    /**
     * Cells for streak days one to seven. updateDayViews looks up children with ids ico and
     * text_day inside each one.
     */
    @BindView(R.id.content_day1)
    FrameLayout day1View;
    @BindView(R.id.content_day2)
    FrameLayout day2View;
    @BindView(R.id.content_day3)
    FrameLayout day3View;
    @BindView(R.id.content_day4)
    FrameLayout day4View;
    @BindView(R.id.content_day5)
    FrameLayout day5View;
    @BindView(R.id.content_day6)
    FrameLayout day6View;
    @BindView(R.id.content_day7)
    FrameLayout day7View;
    /**
     * Connectors between consecutive day cells. There are six, so the seventh day has none.
     */
    @BindView(R.id.day1_line)
    View day1Line;
    @BindView(R.id.day2_line)
    View day2Line;
    @BindView(R.id.day3_line)
    View day3Line;
    @BindView(R.id.day4_line)
    View day4Line;
    @BindView(R.id.day5_line)
    View day5Line;
    @BindView(R.id.day6_line)
    View day6Line;

    @OnClick(R.id.back)
    public void onClickEvent(View v){
        if(v.getId() == R.id.back){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        // Must run before the loaders below, because they write into the bound fields.
        ButterKnife.bind(this);
        loadDailyTasks();
        subscribeEvents();
        AnalyticsLogger.logEvent(this,"DAILY_TASK_PAGE","oncreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isUnsubscribed check avoids unsubscribing a subscription that has already ended.
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    /**
     * handle tasks that are not completed yet
     */
    private void notifyIncompleteTasks(final ArrayList<DailyTaskItem> tasks) {
        // Each task whose count today is still below its total gets its stored time stamp cleared,
        // so TaskRewards sends it again; finished tasks keep theirs.
        for (int i = 0; i < tasks.size(); i++){
            DailyTaskItem item = tasks.get(i);
            // Example: a task at 2 of 3 is reset, while one at 3 of 3 is left alone.
            if (item.getNumToday()<item.getNumTotal()) {
                TaskRewards.resetTaskTimer(this,item.getType());
            }
        }
    }

    /**
     * claim the daily bonus
     */
    private void claimBonus(){
        // Both onError and onNext hide the loader again; onCompleted leaves it as is.
        showLoading();
        UserAccount.getInstance().claimDailyBonus(this, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(String result) {
                Toast toast;
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code of 0 means the claim succeeded and "data" carries the new credit and
                    // the bonus amount. Any other code only shows the restart message.
                    if (jsonObject.getInt("code") == 0) {
                        jsonObject= jsonObject.getJSONObject("data");
                        // Updates the cached user so that refreshCreditDisplay, two lines below,
                        // shows the new balance.
                        UserAccount.getInstance().getUser().setCredit(jsonObject.getLong("credit"));
                        // Advances the streak locally. With completedDays at 3, the fourth cell
                        // turns red, and passing bonus 1 disables the button.
                        completedDays++;
                        refreshCreditDisplay();
                        updateDayViews(completedDays,1);
                        // This event also reaches this activity's own subscriber, which rereads
                        // the same credit into the label.
                        RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                        toast = Toast.makeText(DailyTaskActivity.this, getString(R.string.credit_bonus) + ": +" + jsonObject.getInt("bonus"), Toast.LENGTH_SHORT);
                    }else{
                        toast = Toast.makeText(DailyTaskActivity.this, R.string.user_error_restart, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * hide loading view
     */
    private void hideLoading(){
        // The null check keeps a late callback from failing if the view field is unset.
        if (mMainLoading!=null){
            mMainLoading.setVisibility(View.GONE);
        }
    }

    /**
     * show loading view
     */
    private void showLoading(){
        mMainLoading.setVisibility(View.VISIBLE);
    }

    /**
     * update calendar day views
     */
    private void updateDayViews(int days,int bonus) {
        View parent;
        View line;
        // A bonus value of 1 means today's bonus is already taken. Any other value, such as 0,
        // leaves the button clickable.
        if (bonus == 1){
            setBonusButtonState(false);
        }else{
            setBonusButtonState(true);
        }
        // Marks the first cells up to a cap of seven: days 9 marks all seven, and days 0 or less
        // marks none, so only the button state changes. Because i stays within 0 to 6, the default
        // branch is never reached.
        for (int i=0;i<Math.min(days,7);i++){
            switch(i){
                case 0:
                    parent = day1View;
                    line = day1Line;
                    break;
                case 1:
                    parent = day2View;
                    line = day2Line;
                    break;
                case 2:
                    parent = day3View;
                    line = day3Line;
                    break;
                case 3:
                    parent = day4View;
                    line = day4Line;
                    break;
                case 4:
                    parent = day5View;
                    line = day5Line;
                    break;
                case 5:
                    parent = day6View;
                    line = day6Line;
                    break;
                case 6:
                    parent = day7View;
                    // The last day has no connector after it, so line stays null and only its icon
                    // and label change.
                    line = null;
                    break;
                default:
                    parent = null;
                    line = null;
                    break;
            }
            ImageView ico = parent.findViewById(R.id.ico);
            ico.setImageResource(R.drawable.ic_daily_success);
            TextView day = parent.findViewById(R.id.text_day);
            day.setTextColor(Color.parseColor("#F73E41"));
            //line completed
            if (line!=null) {
                line.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * load daily task data
     */
    private void loadDailyTasks(){
        // Shows the cached balance at once, before the network reply arrives.
        refreshCreditDisplay();
        UserAccount.getInstance().fetchTask(this, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // A failed request shows the empty placeholder in place of the list.
                showEmptyState();
            }

            @Override
            public void onNext(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only a code of 0 builds the list. Any other code skips straight to
                    // hideLoading, so neither the content nor the empty view is made visible here.
                    if (response.getInt("code") == 0) {
                        response= response.getJSONObject("data");
                        JSONArray jsonArray = response.getJSONArray("task");
                        ArrayList<DailyTaskItem> list = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject taskObject = jsonArray.getJSONObject(i);
                            // Arguments are id, bonus, count today and total, in that order;
                            // notifyIncompleteTasks compares the last two.
                            DailyTaskItem dailyTaskItem = new DailyTaskItem(
                                    taskObject.getString("task_id"),
                                    taskObject.getInt("task_bonus"),
                                    taskObject.getInt("task_num_today"),
                                    taskObject.getInt("task_num_total")
                                    );
                            list.add(dailyTaskItem);
                        }
                        // Example: day 3 with bonus_flag 0 marks three cells, leaves the button
                        // enabled and shows time_left formatted by AppUtils.formatTimeLeft.
                        showTaskData(response.getInt("day"),response.getInt("bonus_flag"),response.getLong("time_left"),list);
                    }
                    hideLoading();
                } catch (Exception ex) {
                    // Any missing key or bad JSON drops the whole list and shows the empty view.
                    ex.printStackTrace();
                    showEmptyState();
                }
            }
        });
    }

    /**
     * rx subscription, update completed tasks and credits display
     */
    private void subscribeEvents() {
        // Every KeyValue posted on the bus reaches this callback; keys other than the two below
        // are ignored.
        eventSubscription = RxBus.getInstance().toObservable(KeyValue.class).subscribe(new Action1<KeyValue>() {
            @Override
            public void call(KeyValue keyValue) {
                if (keyValue != null) {
                    // The value must be a String task id; anything else is skipped before the list
                    // is touched.
                    if ("task_completed".equals(keyValue.getKey())&& keyValue.getValue() != null && (keyValue.getValue() instanceof String)) {
                        final String taskId = (String) keyValue.getValue();
                        // View work is posted to the main thread, so it runs there whichever
                        // thread posted the event.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Until showTaskData sets an adapter, getAdapter returns null and
                                // the event is dropped.
                                if (mRecyclerView != null){
                                    DailyTaskAdapter adapter = (DailyTaskAdapter)mRecyclerView.getAdapter();
                                    if (adapter != null) {
                                        adapter.incrementProgress(taskId);
                                    }
                                }
                            }
                        });
                    }
                    if ("update_credit_balance".equals(keyValue.getKey())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoMetadata userInfo = UserAccount.getInstance().getUser();
                                if (userInfo != null) {
                                    ((TextView) findViewById(R.id.credit_value)).setText(userInfo.getCredit()+ "");
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * show task list view
     */
    private void showTaskData(int days,int completed,long timeLeft,ArrayList<DailyTaskItem> items){
        // If the content layout is unset, the whole method is skipped, so completedDays is not
        // updated either.
        if(mMainContent!=null) {
            // Stored first so that a later claim counts up from the server's streak.
            completedDays = days;
            updateDayViews(days,completed);
            notifyIncompleteTasks(items);
            mMainContent.setVisibility(View.VISIBLE);
            TextView tvTimeLeft = mMainContent.findViewById(R.id.text_timeleft);
            tvTimeLeft.setText(getString(R.string.w_text_timelorf)+" "+ AppUtils.formatTimeLeft(timeLeft));
            // Each call makes a new layout manager and adapter, replacing any earlier list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            DailyTaskAdapter taskAdapter = new DailyTaskAdapter(DailyTaskActivity.this,items);
            mRecyclerView.setAdapter(taskAdapter);
        }
    }

    /**
     * set bonus button state as available or un-available
     */
    private void setBonusButtonState(boolean enable){
        if (!enable){
            // Removing the listener is what stops further claimBonus calls; the drawable and grey
            // text only change the look.
            mBtnDailyBonus.setOnClickListener(null);
            mBtnDailyBonus.setBackgroundResource(R.drawable.daily_btn_disable);
            mBtnDailyBonus.setTextColor(Color.parseColor("#979797"));
        }else{
            mBtnDailyBonus.setBackgroundResource(R.drawable.daily_btn_action);
            mBtnDailyBonus.setTextColor(Color.parseColor("#F05B47"));
            // Each enabling call sets a fresh listener, which replaces the earlier one rather than
            // adding to it.
            mBtnDailyBonus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimBonus();
                    AnalyticsLogger.logEvent(DailyTaskActivity.this,"DAILY_TASK_PAGE","btn_daily_bonus");
                }
            });
        }
    }

    /**
     * show empty
     */
    private void showEmptyState(){
        // Hides the loader first so the spinner and the placeholder are never both visible from
        // this path.
        hideLoading();
        if (mEmptyView != null){
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * update credits display
     */
    private void refreshCreditDisplay(){
        VideoMetadata userInfo = UserAccount.getInstance().getUser();
        // With no cached user, the label keeps whatever text it had.
        if(userInfo!=null) {
            mCreditValue.setText(userInfo.getCredit()+ "");
        }
    }


}
