/*
 * Runs the app's main screen: onCreate builds an AppController, preloads ad content, then sets up
 * a one-tab pager, a drawer menu, click listeners, the pending-download badge, intent extras, the
 * floating button and the login flow, in that order. Most later UI changes arrive as RxBus events:
 * a KeyValue handler updates the user header on login, logout and credit changes, and records
 * completed tasks in HistoryDao. After a successful login a background thread waits three minutes
 * and then awards task credit. redirectCode is set by readIntentExtras and consumed once in
 * onResume. Every RxBus subscription is kept in one list and released in onDestroy.
 */
package com.norvevex.premium.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionMenu;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.MenuAdapter;
import com.norvevex.premium.adapter.TabPagerAdapter;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.bean.TaskRecord;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.fragment.WebsiteFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ads.AdManager;
import app.ads.FileVault;
import app.ads.OfferConfig;
import app.ads.TaskRewards;
import app.ads.UserAccount;
import app.controller.AppController;
import app.dao.DownloadDao;
import app.dao.HistoryDao;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import rx.Subscription;

public class MainActivity extends BaseActivity {

    @BindView(R.id.btn_float)
    FloatingActionMenu mFloatActionBtn;

    @BindView(R.id.menu_listview)
    ListView mLeftMenuListView;

    @BindView(R.id.count)
    TextView mCountView;

    /**
     * Created in onCreate before any setup method that calls it; the TaggedValue handler still
     * checks it for null before forwarding.
     */
    private AppController presenter;

    private ArrayList<String> tabTitles;
    private ArrayList<Fragment> fragments;
    /**
     * Holds the RxBus subscriptions made in setupListeners and initLoginFlow so that onDestroy can
     * unsubscribe each one and stop handlers from reaching the views of a finished activity.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    /**
     * Built in setupFabMenu and started by checkFastDetectUrl; onCreate runs setupFabMenu before
     * the first onResume, so it is set by the time it is used.
     */
    private ObjectAnimator fabAnimator;

    /**
     * The single loading dialog: showLoadingDialog creates it lazily and reuses it, and
     * dismissLoadingDialog dismisses it and sets it back to null so the next show builds a new
     * one.
     */
    private PromptDialog loginDialog;

    /**
     * -1 means no pending redirect; readIntentExtras sets 1 for shared text or copies the
     * "redirect" extra, and onResume hands any value of 0 or more to the presenter once, then
     * resets it.
     */
    private int redirectCode = -1;

    /**
     * The pending delayed-credit thread; startTaskTimer interrupts any earlier one before starting
     * another, so this activity has at most one waiting timer.
     */
    private Thread taskThread = null;

    /**
     * Task id most recently handled by the task_completed branch, read together with isTaskRunning
     * inside its synchronized block.
     */
    private String lastTaskStatus = "";
    private boolean isTaskRunning = false;

    /**
     * Makes the first login_success event run updateDownloadBadge; later login_success events only
     * refresh the header.
     */
    private boolean isLoginHandled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView because ButterKnife looks the bound ids up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The controller has to exist before setupLeftMenu (which calls buildMenuItems) and before
        // the RxBus handlers that forward events to it.
        presenter = new AppController(this);

        presenter.initServices();
        AdManager.preloadCampaigns();
        AdManager.preloadAppnextAds(this);
        AdManager.preloadOfferwall(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupViewPager();
        setupLeftMenu();
        setupListeners();
        // Fills the pending-download badge from DownloadDao before resumeDownloads runs.
        showDownloadCount();
        presenter.resumeDownloads();
        // Sets redirectCode from the launch intent; onResume, which follows onCreate, reads it.
        readIntentExtras();
        // Builds fabAnimator before the first onResume, where checkFastDetectUrl may start it.
        setupFabMenu();
        presenter.checkForUpdate();
        // Runs last, once the views and presenter it uses are ready; its callbacks call
        // startTaskTimer and update the header.
        initLoginFlow();

        AnalyticsLogger.logEvent(this, "MAIN_PAGE", "oncreate");
    }


    private void setupLeftMenu() {
        mLeftMenuListView.setAdapter(new MenuAdapter(this, presenter.buildMenuItems()));
        mLeftMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the rows of the presenter's menu list; a position with no case,
                // such as 4, 8 or 12, only closes the drawer below.
                switch (position) {
                    case 3:
                        startActivity(new Intent(MainActivity.this, SafeActivity.class));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_private");
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, MyFilesActivity.class));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_downloads");
                        break;
                    case 1:
                        // Position 1 opens MyFilesActivity with index 1, position 0 with index 2,
                        // and position 2 opens it with no index extra.
                        startActivity(new Intent(MainActivity.this, MyFilesActivity.class)
                                .putExtra("index", 1));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_video");
                        break;
                    case 0:
                        startActivity(new Intent(MainActivity.this, MyFilesActivity.class)
                                .putExtra("index", 2));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_music");
                        break;
                    case 5:
                        // The profile page needs a logged-in user; otherwise the login choice
                        // dialog is shown instead.
                        if (UserAccount.getInstance().isLoggedIn(MainActivity.this)) {
                            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                        } else {
                            showLoginOptions();
                        }
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_profile");
                        break;
                    case 7:
                        // A logged-in user gets SharePageActivity; anyone else falls back to a
                        // plain text share from AppUtils.
                        if (UserAccount.getInstance().isLoggedIn(MainActivity.this)) {
                            startActivity(new Intent(MainActivity.this, SharePageActivity.class));
                        } else {
                            AppUtils.shareAppText(MainActivity.this);
                        }
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_share_norvevex");
                        break;
                    case 9:
                        AppUtils.openFacebookPage(MainActivity.this);
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_facebook");
                        break;
                    case 10:
                        AppUtils.openInstagramPage(MainActivity.this);
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_instagram");
                        break;
                    case 11:
                        AppUtils.openUrl(MainActivity.this, "https://forum.downloader.example/");
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_forum");
                        break;
                    case 6:
                        startActivity(new Intent(MainActivity.this, OfferWallActivity.class));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_offerwall");
                        break;
                    case 13:
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_settings");
                        break;
                    case 14:
                        showAboutDialog();
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_about");
                        break;
                    case 15:
                        AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "left_exit");
                        // exitApp only finishes this activity; the drawer close after the switch
                        // still runs.
                        exitApp();
                        break;
                }
                // Runs after every click, whatever the position, so the drawer never stays open
                // over the opened page or dialog.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }


    private void setupListeners() {
        findViewById(R.id.layout_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WithdrawActivity.class));
                AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "withdraw_btn_main");
            }
        });

        findViewById(R.id.llt_search_bar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditUrlActivity.class));
                AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "input_banner");
            }
        });

        // Every TaggedValue on the bus is passed to the presenter, which decides what to do with
        // it.
        subscriptions.add(RxBus.getInstance().toObservable(TaggedValue.class).subscribe(new rx.functions.Action1<TaggedValue>() {
            @Override public void call(TaggedValue taggedValue) {
                if (presenter != null) {
                    presenter.onEvent(taggedValue);
                }
            }
        }));
    }


    private void initLoginFlow() {
        /* Pass the system locale to the user account */
        Configuration systemConfig = getResources().getConfiguration();
        Locale sysLocale = systemConfig.locale;
        // Locale gives ISO codes, for example "en" and "US" for English in the United States; both
        // are handed to UserAccount before any login starts.
        String language = sysLocale.getLanguage();
        String country = sysLocale.getCountry();
        UserAccount.getInstance().setLocale(language, country);

        // onSuccess posts login_success on RxBus so the KeyValue handler below updates the header,
        // then starts the presenter's background task and the delayed-credit timer.
        UserAccount.getInstance().setCallback(new UserAccount.LoginCallback() {
            @Override
            public void onSuccess(String status) {
                RxBus.getInstance().post(new KeyValue("login_success", null));
                presenter.runBackgroundTask();
                startTaskTimer();
                VideoMetadata user = UserAccount.getInstance().getUser();
                // A user with status 1 goes to the account chooser, which keeps the loading dialog
                // up until the profile update finishes; any other user has the dialog closed here.
                if (user != null && user.getStatus() == 1) {
                    showAccountChooser(user.getName(), user.getAvatarUrl());
                } else {
                    dismissLoadingDialog();
                    // The success toast appears only when the reported status is exactly "1".
                    if ("1".equals(status)) {
                        Toast.makeText(MainActivity.this, "Login success", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(String status) {
                // Errors go through showLoginError, which moves to the UI thread before touching
                // views.
                showLoginError();
            }
        });
        /* Login status */
        if (!UserAccount.getInstance().checkLoginState(this)) {
            // Not logged in: the preference defaults to true, so on a first install a prompt
            // appears one second later; confirming it opens the login choices.
            boolean isNew = AppUtils.getBooleanPreference(this, "key_new_install", true);
            if (isNew) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        final PromptDialog dialog = new PromptDialog(MainActivity.this, 10001);
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                dialog.dismiss();
                                showLoginOptions();
                            }
                        });
                        dialog.setDialogTitle(getString(R.string.dialog_unlock_credit_prompt));
                        dialog.show();
                        // The flag is cleared only once the delayed runnable has shown the prompt,
                        // so it appears once per install.
                        AppUtils.setBooleanPreference(MainActivity.this, "key_new_install", false);
                    }
                }, 1000);
            }
        } else {
            // Already logged in: the loading image and blocking overlay go up while refreshUser
            // runs, and hideLoadingAnimation takes them down when login_success or an error
            // arrives.
            animateFab();
            UserAccount.getInstance().refreshUser(this);
        }

        subscriptions.add(RxBus.getInstance().toObservable(KeyValue.class).subscribe(new rx.functions.Action1<KeyValue>() {
            @Override
            public void call(final KeyValue keyValue) {
                // Events are told apart by key; a null event is ignored.
                if (keyValue == null) return;

                // Both keys redraw the header; login_update_success is posted by cacheAvatar and
                // by the account chooser after a profile update.
                if ("login_success".equals(keyValue.getKey()) || "login_update_success".equals(keyValue.getKey())) {
                    // Bus events may arrive off the main thread, so view updates are posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            hideLoadingAnimation();
                            findViewById(R.id.llt_user_name_and_avatar).setVisibility(View.GONE);
                            findViewById(R.id.llt_user_info).setVisibility(View.VISIBLE);
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if (user != null) {
                                ((TextView) findViewById(R.id.text_credit)).setText(user.getCredit()+"");
                                ((TextView) findViewById(R.id.num_browser_text)).setText(user.getBrowseCount()+"");
                                ((TextView) findViewById(R.id.user_email)).setText(user.getName());
                                // Avatar order: default image for an empty URL, then a Base64
                                // bitmap cached in preferences under the URL, and only if that
                                // decode gives null a Glide load plus a new cache attempt.
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    CircleImageView avatar = (CircleImageView) findViewById(R.id.img_avatar);
                                    avatar.setImageResource(R.drawable.ic_avatar_default);
                                } else {
                                    String avatarImg = AppUtils.getStringPreference(MainActivity.this, user.getAvatarUrl(), "");
                                    Bitmap bmp = AppUtils.decodeBase64Bitmap(avatarImg);
                                    if (bmp != null) {
                                        CircleImageView avatar = (CircleImageView) findViewById(R.id.img_avatar);
                                        avatar.setImageBitmap(bmp);
                                    } else {
                                        Glide.with(getApplicationContext())
                                                .load(user.getAvatarUrl())
                                                .placeholder(R.drawable.ic_avatar_placeholder)
                                                .error(R.drawable.ic_avatar_placeholder)
                                                .into((CircleImageView) findViewById(R.id.img_avatar));

                                        // When caching succeeds, cacheAvatar posts
                                        // login_update_success, which runs this block again.
                                        cacheAvatar(MainActivity.this, UserAccount.getInstance().getAvatarUri(MainActivity.this));
                                    }
                                }
                            }
                        }
                    });

                    // Checked and set in the same branch, so updateDownloadBadge runs on the first
                    // login_success only.
                    if ("login_success".equals(keyValue.getKey()) && !isLoginHandled) {
                        isLoginHandled = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadBadge();
                            }
                        });
                    }
                } else if ("logout".equals(keyValue.getKey())) {
                    // Logout swaps the header back to the signed-out views and closes any loading
                    // dialog.
                    findViewById(R.id.llt_user_name_and_avatar).setVisibility(View.VISIBLE);
                    findViewById(R.id.llt_user_info).setVisibility(View.GONE);
                    dismissLoadingDialog();
                } else if ("update_credit_balance".equals(keyValue.getKey())) {
                    // Refreshes only the browse count and credit, from the user object UserAccount
                    // currently holds.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if (user != null) {
                                ((TextView) findViewById(R.id.num_browser_text)).setText(user.getBrowseCount() + "");
                                ((TextView) findViewById(R.id.text_credit)).setText(user.getCredit() + "");
                            }
                        }
                    });
                } else if ("task_completed".equals(keyValue.getKey())) {
                    // The event value is the task id as a String; values of other types, empty ids
                    // and id "2" are ignored.
                    Object obj = keyValue.getValue();
                    if (obj != null && (obj instanceof String)) {
                        String taskId = (String) obj;
                        if (TextUtils.isEmpty(taskId) || taskId.equals("2")) return;

                        // The lock is this Action1 instance and is held for the whole step, so
                        // handling of these events is serialised; the flag is reset at the end
                        // whether or not an exception was thrown.
                        synchronized(this) {
                            if(taskId.equals(lastTaskStatus) && isTaskRunning) return;
                            isTaskRunning = true;
                            lastTaskStatus = taskId;

                            try {
                                String username = UserAccount.getInstance().getNickname();
                                if (!TextUtils.isEmpty(username)) {
                                    // The timestamp is stored in seconds: a clock of 12,345,678 ms
                                    // gives 12345.
                                    TaskRecord record = new TaskRecord(0, 0, username, 0, "0", "0", taskId, "", "", "", System.currentTimeMillis() / 1000, 1);
                                    /* Credit granted per task id; other ids keep the record's default */
                                    String credit = null;
                                    // Ids "1", "5" and "6" give "10", and "3" and "4" give "30";
                                    // for id "4" the case falls through to the "30" assignment.
                                    switch (taskId) {
                                        case "1": credit = "10";
                                            break;
                                        case "3":
                                        case "4": credit = "30";
                                            break;
                                        case "5": credit = "10";
                                            break;
                                        case "6": credit = "10";
                                            break;
                                    }
                                    if (credit != null) {
                                        record.setCredit(credit);
                                    }
                                    // A record whose credit is still empty is neither saved nor
                                    // announced.
                                    if (!TextUtils.isEmpty(record.getCredit())) {
                                        TaskRecord item = HistoryDao.findLatest(username, taskId);
                                        // A record is saved, and the badge shown, when this user
                                        // has no earlier record for the task, or when
                                        // isBonusAvailable is false for the latest record's
                                        // timestamp (seconds; isBonusAvailable takes ms).
                                        if (item == null || !UserAccount.getInstance().isBonusAvailable(item.getTimestamp() * 1000)) {
                                            // The record is saved on the event's thread; only the
                                            // badge change goes to the UI thread.
                                            HistoryDao.saveItem(record);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.message_badge).setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while building or saving the record is printed and
                                // the event dropped.
                                e.printStackTrace();
                            }

                            isTaskRunning = false;
                        }
                    }
                }
            }
        }));
    }


    private void updateDownloadBadge() {
        // The message area is shown after login; the badge starts from HistoryDao.hasNew for this
        // user, and the remote check below can only turn it on, never off.
        findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
        int badgeStatus = View.GONE;
        String username = UserAccount.getInstance().getNickname();
        if (HistoryDao.hasNew(username)) {
            badgeStatus = View.VISIBLE;
        }
        findViewById(R.id.message_badge).setVisibility(badgeStatus);
        presenter.fetchMessages(new rx.Subscriber<Boolean>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable throwable) {}
            @Override public void onNext(Boolean hasNewMessage) {
                if (hasNewMessage) {
                    findViewById(R.id.message_badge).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void startTaskTimer() {
        // Interrupting the earlier thread wakes its sleep with InterruptedException, so a repeated
        // login cannot award the credit twice from stale timers.
        if (taskThread != null) {
            taskThread.interrupt();
        }
        taskThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 180000 ms is three minutes.
                    Thread.sleep(180000);
                    // The credit for "task_one" is awarded only if the activity is not finishing
                    // when the wait ends.
                    if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                        TaskRewards.awardTaskCredit(MainActivity.this, "task_one", "1");
                    }
                } catch (InterruptedException e) {
                    // An interrupt from a restart or from onDestroy ends the thread here without
                    // awarding anything.
                    e.printStackTrace();
                }
            }
        });
        taskThread.start();
    }


    private void setupViewPager() {
        /* Initialize the tab titles. */
        tabTitles = new ArrayList<>();
        // Only one tab exists; onBackPressed casts fragments.get(0) to WebsiteFragment, so the
        // first fragment must stay a WebsiteFragment.
        tabTitles.add("Websites");

        fragments = new ArrayList<>();
        fragments.add(new WebsiteFragment());
        /* Initialize view pager. */
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
    }


    private void showLoginError() {
        // Called from the login callback, which may run off the main thread; the UI work is
        // therefore posted.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                hideLoadingAnimation();
                dismissLoadingDialog();
                Toast.makeText(MainActivity.this, R.string.login_error_message, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void loginWithProvider(String tag) {
        // The loading dialog appears first; the login result returns through onActivityResult,
        // which hands it to UserAccount. A tag other than the two shown only displays the dialog.
        showLoadingDialog();
        if (tag.equals("facebook")) {
            UserAccount.getInstance().startLogin(this, 10001);
        } else if (tag.equals("google")) {
            UserAccount.getInstance().startLogin(this, 10002);
        }
    }


    private void exitApp() {
        // Only finishes this activity; no other cleanup is done here.
        finish();
    }


    private void cacheAvatar(final Context context, String url) {
        // The preference key is the avatar URL itself; if a value is already stored nothing is
        // downloaded.
        String img = AppUtils.getStringPreference(context, url, "");
        if (TextUtils.isEmpty(img)) {
            String srcUrl = url;
            // The download and encoding run in map on the io scheduler, and the result string is
            // delivered on the main thread.
            rx.Observable.just(srcUrl).map(new rx.functions.Func1<String, String>() {
                @Override public String call(String src) {
                    Bitmap bitmap = null;
                    String encode = null;
                    try {
                        // Glide's get() blocks until the bitmap is ready, which is why this runs
                        // off the main thread; the target is 168 dp square, 336 px at a density of
                        // 2.0.
                        bitmap = Glide.with(context)
                                .load(src)
                                .asBitmap()
                                .into(AppUtils.dpToPx(context, 168), AppUtils.dpToPx(context, 168))
                                .get();
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            // Encoded only after the stream holds the full JPEG at quality 100.
                            // The bitmap belongs to Glide's cache, so it is not recycled here.
                            encode = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // "failed" is returned when the download, compression or encoding threw or
                    // produced nothing.
                    String status = "failed";
                    if (encode != null) {
                        // Stored under the same URL key that the login handler reads back with
                        // decodeBase64Bitmap.
                        AppUtils.setStringPreference(context, src, encode);
                        status = "success";
                    }
                    return status;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
                @Override public void onCompleted() {}
                @Override public void onError(Throwable throwable) {}
                @Override public void onNext(String status) {
                    // A successful cache posts login_update_success so the header redraws from the
                    // stored bitmap.
                    if ("success".equals(status)) {
                        RxBus.getInstance().post(new KeyValue("login_update_success", null));
                    }
                }
            });
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UserAccount, which finishes the login started by
        // loginWithProvider and then calls LoginCallback.
        UserAccount.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override public void onBackPressed() {
        // Back goes step by step: close the drawer, else let the fragment leave selection mode,
        // else dismiss a showing loading dialog, else finish.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            WebsiteFragment fragment = (WebsiteFragment)fragments.get(0);
            boolean hasEditPanel = fragment.exitSelectionMode();
            if (!hasEditPanel) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    dismissLoadingDialog();
                } else  {
                    exitApp();
                }
            }
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override protected void onDestroy() {
        // Teardown order: release ads, stop the timer, unsubscribe the bus handlers, cancel the
        // presenter's subscriptions, then call super.
        AdManager.releaseAds();
        try {
            if (taskThread.isAlive()) {
                // Interrupting wakes the sleeping timer thread so no credit is awarded after the
                // activity is gone.
                taskThread.interrupt();
                taskThread = null;
            }
        } catch(Exception e) {}
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                // Only subscriptions that are still active are unsubscribed.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
        presenter.cancelSubscriptions();
        super.onDestroy();
    }


    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; readIntentExtras and
        // onResume's redirect step both read it.
        setIntent(intent);
        readIntentExtras();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override protected void onPause() {
        super.onPause();
        // The floating button is hidden on every pause; checkFastDetectUrl decides on resume
        // whether it comes back.
        mFloatActionBtn.setVisibility(View.GONE);
    }


    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, before any redirect is handled.
        FileVault.recoverPending(this);
        // A pending redirect wins; the clipboard check runs only when there is none, and the code
        // is cleared so it is handled once.
        if (redirectCode >= 0) {
            presenter.onNotificationAction(redirectCode, getIntent().getExtras());
            redirectCode = -1;
        } else {
            checkFastDetectUrl();
        }
    }


    public void onToolbarAction(View v) {
        String tag = "";
        // Ids other than the three buttons return before anything is logged.
        switch (v.getId()) {
            case R.id.drawer_menu_button:
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(GravityCompat.START);
                tag = "top_left_nav";
                break;
            case R.id.download_button:
                startActivity(new Intent(this, MyFilesActivity.class));
                tag = "top_download_button";
                break;
            case R.id.message_button:
                // Opening messages hides the badge before the page starts.
                findViewById(R.id.message_badge).setVisibility(View.GONE);
                startActivity(new Intent(this, MessageActivity.class));
                tag = "top_message_button";
                break;
            default:
                return;
        }
        AnalyticsLogger.logEvent(this, "MAIN_PAGE", tag);
    }


    private void setupFabMenu() {
        // The menu's own animations are turned off; the button's motion comes from fabAnimator.
        mFloatActionBtn.setAnimated(false);
        mFloatActionBtn.setIconAnimated(false);
        mFloatActionBtn.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.startFloatParse();
                AnalyticsLogger.logEvent(MainActivity.this, "MAIN_PAGE", "float_button");
            }
        });
        // With a density of 3.0 the offset is 30 px, giving 0, -30, 30, -30, 30, -30, 30, 0 over
        // 600 ms: a sideways shake that ends where it started.
        int offset = AppUtils.dpToPx(this, 10);
        float[] values = {0, -offset, offset, -offset, offset, -offset, offset, 0};
        fabAnimator = ObjectAnimator.ofFloat(mFloatActionBtn, "translationX", values);
        fabAnimator.setDuration(600);
        fabAnimator.setInterpolator(new DecelerateInterpolator());
    }


    @OnClick(R.id.login_tutorial_button)
    public void clickEvent(View view) {
        // Only the tutorial button is bound, and it opens the login choices.
        switch (view.getId()) {
            case R.id.login_tutorial_button:
                showLoginOptions();
                break;
        }
    }


    private void animateFab() {
        // Fades in the loading image and shows the overlay that blocks touches;
        // hideLoadingAnimation undoes both.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        anim.setInterpolator(new DecelerateInterpolator());
        if (anim != null) {
            findViewById(R.id.img_loading).startAnimation(anim);
        }
        findViewById(R.id.view_disable).setVisibility(View.VISIBLE);
    }


    private void showDailyTaskDialog() {
        // Confirming opens DailyTaskActivity and then closes the prompt.
        final PromptDialog dialog = new PromptDialog(this, 10003);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, DailyTaskActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showAccountChooser(String name, String photoUrl) {
        // The dialog is given the name and stored avatar URI; it calls onNext with a list holding
        // the chosen username and a flag.
        final PromptDialog dialog = new PromptDialog(this, 10006);
        dialog.setUserInfo(name, UserAccount.getInstance().getAvatarUri(this), !TextUtils.isEmpty(UserAccount.getInstance().getUser().getAvatarUrl()));
        dialog.setSubscriber(new rx.Subscriber() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable throwable) {
                dismissLoadingDialog();
            }
            @Override public void onNext(Object o) {
                if (o != null) {
                    ArrayList<String> info = (ArrayList<String>)o;
                    // Lists with fewer than two entries are ignored; flag "0" sends the stored
                    // avatar URI, any other value sends an empty avatar.
                    if (info.size() >= 2) {
                        String username = info.get(0);
                        String avatar = "";
                        if ("0".equals(info.get(1))) {
                            avatar = UserAccount.getInstance().getAvatarUri(MainActivity.this);
                        }
                        UserAccount.getInstance().updateProfile(MainActivity.this, username, avatar, new rx.Subscriber<String>() {
                            @Override public void onCompleted() {}
                            @Override public void onError(Throwable throwable) {
                                dismissLoadingDialog();
                            }
                            // After a successful update the loading dialog closes, the header is
                            // refreshed through login_update_success, and the daily task prompt
                            // follows.
                            @Override public void onNext(String status) {
                                dismissLoadingDialog();
                                Toast.makeText(MainActivity.this, "Login success", Toast.LENGTH_SHORT).show();
                                RxBus.getInstance().post(new KeyValue("login_update_success", null));
                                showDailyTaskDialog();
                            }
                        });
                    }
                }
            }
        });
        // An outside touch cannot close the chooser; the confirm button only dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showLoadingDialog() {
        // Built once and reused until dismissLoadingDialog clears the field.
        if (loginDialog == null) {
            loginDialog = new PromptDialog(this, 10007);
            loginDialog.setMessageVisible(false);
            loginDialog.setCanceledOnTouchOutside(false);
        }
        loginDialog.show();
    }


    private void showLoginOptions() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first so the dialog opens over the main content.
        drawerLayout.closeDrawer(GravityCompat.START);

        final PromptDialog dialog = new PromptDialog(this, 10002);
        // Confirm starts the Facebook login and cancel the Google one; each closes the prompt.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithProvider("facebook");
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithProvider("google");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void checkFastDetectUrl() {
        // The clipboard URL is compared with the last URL this check acted on and with the value
        // stored under PRE_PARSE_URL.
        String targetUrl = AppUtils.getUrlFromClipboard(this);
        String cachedUrl = AppUtils.getStringPreference(this, "key_fast_detect_url", "");
        String sysCachedUrl = AppUtils.getStringPreference(this, "PRE_PARSE_URL", "");
        /* Show the float button only for a clipboard url that differs from both cached urls
        *  and passes the url check. */
        if (!TextUtils.isEmpty(targetUrl) && !cachedUrl.equals(targetUrl) && !sysCachedUrl.equals(targetUrl) && OfferConfig.claimOffer(targetUrl)) {
            // The button is shown after 500 ms and then shaken, unless it is already showing.
            if (!mFloatActionBtn.isShown()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFloatActionBtn.setVisibility(View.VISIBLE);
                        fabAnimator.start();
                    }
                }, 500);
            }
            // Remembering the URL means that on the next resume the same clipboard text is treated
            // as already seen and the button is hidden.
            AppUtils.setStringPreference(this, "key_fast_detect_url", targetUrl);
        } else {
            mFloatActionBtn.setVisibility(View.GONE);
        }
    }


    public void showDownloadCount() {
        // Pending downloads, read each time this public method is called.
        long pendingCount = DownloadDao.countPending();
        // Falls back to a lookup if the bound view is missing.
        if (mCountView == null) {
            mCountView = (TextView) findViewById(R.id.count);
        }
        if (pendingCount > 0) {
            // A count of 3 shows "3" on the badge.
            mCountView.setText(pendingCount + "");
            mCountView.setVisibility(View.VISIBLE);
        } else {
            if (mCountView.isShown()) {
                // Shrinks the badge to nothing around its centre over 600 ms and hides it when the
                // animation ends; a badge that is not showing is simply hidden.
                ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {
                        mCountView.setVisibility(View.GONE);
                    }
                    @Override public void onAnimationRepeat(Animation animation) {}
                });
                mCountView.startAnimation(anim);
            } else {
                mCountView.setVisibility(View.GONE);
            }
        }
    }


    private void hideLoadingAnimation() {
        findViewById(R.id.img_loading).clearAnimation();
        findViewById(R.id.view_disable).setVisibility(View.GONE);
    }


    private void dismissLoadingDialog() {
        if (loginDialog != null) {
            // Nulling the field makes showLoadingDialog build a fresh dialog and tells
            // onBackPressed that no loading dialog is up.
            loginDialog.dismiss();
            loginDialog = null;
        }
    }


    private void showAboutDialog() {
        View view = View.inflate(MainActivity.this, R.layout.layout_about_app, null);
        TextView version = (TextView) view.findViewById(R.id.app_version_text);
        // Shows the version label from resources, a colon, and the name from
        // AppUtils.getVersionName.
        version.setText(getText(R.string.version) + ": " + AppUtils.getVersionName(this));

        final Dialog dialog = new Dialog(MainActivity.this, R.style.DownloadDialog);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    private void readIntentExtras() {
        // Reset first, so an intent without extras also clears a code left from an earlier one.
        redirectCode = -1;
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Non-empty shared text sets code 1; when the intent also says it came from a push,
            // the click is logged with its tag.
            if (url != null && !url.equals("")) {
                redirectCode = 1;
                if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("push")) {
                    String tag = intent.getStringExtra("tag");
                    AnalyticsLogger.logEvent(this, "PUSH", "click_notification_"+tag);
                }
            } else {
                // Without shared text the "redirect" extra is used, and -1 when it is absent.
                redirectCode = intent.getIntExtra("redirect", -1);
            }
        }
    }

}
