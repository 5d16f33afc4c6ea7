/*
 * Locks a two-tab media screen behind a four-digit PIN typed on a keypad, then animates the door
 * view away once a new PIN is confirmed or a stored one matches. Key presses append digits to
 * input_result, and at four digits readInput waits 100 ms before it either records and confirms a
 * new PIN (isFirstEnter, lastPass) or compares the entry with the value stored under
 * "safe_password". After an unlock, a one-time background scan may run; its total is delivered on
 * the main thread and the "safe_first" flag is cleared. The tab fragments are reached by casting
 * them to DownloadController, and the toolbar, the selection top bar and the delete dialog all act
 * on the fragment at currentPage. A receiver registered in onCreate and unregistered in onDestroy
 * finishes the activity when the screen turns off or when system dialogs close for the home or
 * recent-apps key.
 */
package com.norvevex.premium.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.TabPagerAdapter;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.fragment.SafeMusicListFragment;
import com.norvevex.premium.fragment.SafeVideoListFragment;

import app.download.callback.DownloadController;
import app.controller.MediaScanner;
import app.ads.FileVault;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * PIN-entry state lives only in instance fields, so it is not kept when the activity is recreated;
 * only the PIN and the first-scan flag persist, through AppUtils.
 */
public class SafeActivity extends BaseActivity {

    @BindView(R.id.main_viewpager)
    ViewPager mMainViewPager;

    @BindView(R.id.tabs_layout)
    TabLayout mTabLayout;

    @BindView(R.id.topbar_normal)
    RelativeLayout mTopbarNormal;

    @BindView(R.id.topbar_pressed)
    RelativeLayout mTopbarPressed;

    /**
     * Set to GONE when the unlock animation ends, and set back to VISIBLE when a reset starts.
     */
    @BindView(R.id.safe_door)
    RelativeLayout mSafeDoor;

    @BindView(R.id.safe_keyboard)
    RelativeLayout mSafeKeyboard;

    /**
     * The shake animator built in onCreate moves this whole row along X, not the individual dots.
     */
    @BindView(R.id.password_result_views)
    LinearLayout mResultView;

    @BindView(R.id.input_result_1)
    ImageView mInputResult1;

    @BindView(R.id.input_result_2)
    ImageView mInputResult2;

    @BindView(R.id.input_result_3)
    ImageView mInputResult3;

    @BindView(R.id.input_result_4)
    ImageView mInputResult4;

    @BindView(R.id.password_reset)
    TextView mResetPassword;

    @BindView(R.id.password_tip)
    TextView mPasswordTip;

    /**
     * Hidden by checkPasswordSet when no PIN is stored yet.
     */
    @BindView(R.id.top_cmd_lock)
    FrameLayout mTopCmdLock;

    /**
     * titles and fragments are filled in the same order, so index i in both refers to the same tab
     * and to page i of the ViewPager.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    /**
     * Index into fragments for the visible page, 0 for the video list and 1 for the music list; it
     * is seeded from the "index" intent extra and updated on every page selection.
     */
    private int currentPage = 0;

    /**
     * Digits typed so far, from 0 to 4 of them; every change is followed by changeInputResultView
     * so the dots match the length.
     */
    private String input_result = "";
    /**
     * True from the fourth digit until the delayed check has run, so onKeyPressed drops keys
     * during that 100 ms window.
     */
    private boolean lock = false;
    /**
     * First entry of a new PIN while isFirstEnter is set; when it is empty, the next four digits
     * are a first entry, otherwise they are the confirmation.
     */
    private String lastPass = "";
    /**
     * True while a new PIN is being chosen; it is set when none is stored or after the old PIN is
     * verified during a reset.
     */
    private boolean isFirstEnter = false;
    /**
     * Set by startPasswordReset so that a correct old PIN leads to beginPasswordSetup instead of
     * unlocking.
     */
    private boolean isFromReset = false;

    /**
     * Built once in onCreate and restarted on each wrong entry.
     */
    private ObjectAnimator mAnimator;

    private MediaScanner mUtils;

    /**
     * Null until showFirstUseScan runs; it is kept so onDestroy can unsubscribe.
     */
    private Subscription mScanSubscription;

    /**
     * Must run after ButterKnife.bind and after currentPage is read from the intent, because it
     * selects that page once the adapter exists.
     */
    private void setupTabs() {
        setupViewPager();
        mTabLayout.setLayoutTransition(new LayoutTransition());
        // The adapter must already be set, since setupWithViewPager takes the tab titles from it.
        mTabLayout.setupWithViewPager(mMainViewPager);
        mMainViewPager.setCurrentItem(currentPage);
    }

    /**
     * Builds the two titles and fragments as parallel lists, video first, and passes both to
     * TabPagerAdapter.
     */
    private void setupViewPager() {
        titles = new ArrayList<>();
        titles.add(getString(2131624301));
        titles.add(getString(2131624185));
        fragments = new ArrayList<>();
        fragments.add(new SafeVideoListFragment());
        fragments.add(new SafeMusicListFragment());
        mMainViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // This runs before currentPage is updated, so stop() reaches the fragment that was
                // in selection mode, not the newly selected one.
                if (mTopbarPressed.isShown()) {
                    exitSelectionMode();
                }
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Appends one digit and redraws the dots; on the fourth digit the entry is judged after 100 ms
     * on the main thread, so the filled fourth dot is visible before the entry is cleared or
     * accepted.
     */
    private void readInput(String input) {
        input_result += input;
        changeInputResultView();
        if (input_result.length() == 4) {
            // Without this, a fifth key could be appended before the check runs.
            lock = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setup takes two rounds: typing 1234 stores it in lastPass and clears the
                    // entry; typing 1234 again saves it and unlocks, while typing 1235 shakes and
                    // clears only the entry, so lastPass stays and just the confirmation is
                    // retried.
                    if (isFirstEnter) {
                        if (lastPass.equals("")) { //confirm password
                            lastPass = input_result;
                            input_result = "";
                            changeInputResultView();
                            mPasswordTip.setText(2131624082);
                            mResetPassword.setVisibility(View.VISIBLE);
                        } else {
                            if (!lastPass.equals(input_result)) {
                                showPasswordError();
                                mPasswordTip.setText(2131624305);
                            } else { //password set successfully
                                AppUtils.putString(SafeActivity.this, "safe_password", lastPass);
                                isFirstEnter = false;
                                Toast.makeText(SafeActivity.this, 2131624209, Toast.LENGTH_SHORT).show();
                                playUnlockAnimation();
                            }
                        }
                    } else {
                        // An empty stored value never equals a four-digit entry, so this branch
                        // needs a saved PIN to succeed.
                        String password = AppUtils.getString(SafeActivity.this, "safe_password", "");
                        if (!input_result.equals(password)) {
                            showPasswordError();
                        } else {
                            // During a reset, a correct old PIN starts the setup rounds rather
                            // than opening the safe.
                            if (isFromReset) {
                                isFromReset = false;
                                beginPasswordSetup();
                            } else {
                                playUnlockAnimation();
                            }
                        }
                    }
                    // Reset in every branch, so keys are accepted again whatever the outcome.
                    lock = false;
                }
            }, 100);
        }
    }

    /**
     * Shows a bottom sheet that outside touches cannot close, while the video and audio lists are
     * scanned on a new thread; both onNext and onError clear "safe_first" and close the sheet, so
     * the scan is tried again only if neither callback ran.
     */
    private void showFirstUseScan() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(2131427433, null);
        ((TextView) contentView.findViewById(2131231038)).setText(2131624162);
        dialog.setContentView(contentView);
        // After setContentView the sheet's parent carries the BottomSheetBehavior; expanding it
        // shows the whole content instead of the peek height.
        View parent = (View) contentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mScanSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Adds the counts returned by both scans and emits the total once.
                int loadCount = 0;
                loadCount += mUtils.scanVideoFiles(FileVault.listVideoFiles());
                loadCount += mUtils.scanAudioFiles(FileVault.listAudioFiles());
                subscriber.onNext(loadCount);
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.putBoolean(SafeActivity.this, "safe_first", false);
                        dialog.dismiss();
                        Toast.makeText(SafeActivity.this, 2131624115, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        AppUtils.putBoolean(SafeActivity.this, "safe_first", false);
                        dialog.dismiss();
                        // Only a positive total refreshes the tabs: remove() is called on each
                        // fragment and a toast shows the number followed by a string resource.
                        if (integer > 0) {
                            if (fragments != null) {
                                for (int i = 0; i < fragments.size(); i++) {
                                    ((DownloadController) fragments.get(i)).remove();
                                }
                            }
                            Toast.makeText(SafeActivity.this, integer + " " + getString(2131624132), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void closeActivity() {
        finish();
    }

    /**
     * Shakes the dot row and clears only the entry; lastPass and the mode flags are left
     * unchanged.
     */
    private void showPasswordError() {
        mAnimator.start();
        input_result = "";
        changeInputResultView();
    }

    /**
     * Restores the normal top bar and calls stop() on the current page's fragment.
     */
    private void exitSelectionMode() {
        changeTopbarMode(0);
        ((DownloadController) fragments.get(currentPage)).stop();
    }

    /**
     * Starts the first setup round; the reset link is hidden because there is no first entry to
     * discard yet.
     */
    private void beginPasswordSetup() {
        isFromReset = false;
        isFirstEnter = true;
        input_result = "";
        lastPass = "";
        changeInputResultView();
        mPasswordTip.setText(2131624243);
        mResetPassword.setVisibility(View.INVISIBLE);
    }

    // Only the dots that may have changed since the previous length are updated.
    private void changeInputResultView() {
        // For example, deleting from three digits to two takes case 2, which empties dots 3 and 4,
        // and clearing from any length takes case 0, which resets all four.
        switch (input_result.length()) {
            case 0:
                mInputResult1.setImageResource(2131558548);
                mInputResult2.setImageResource(2131558548);
                mInputResult3.setImageResource(2131558548);
                mInputResult4.setImageResource(2131558548);
                break;
            case 1:
                mInputResult1.setImageResource(2131558549);
                mInputResult2.setImageResource(2131558548);
                mInputResult3.setImageResource(2131558548);
                mInputResult4.setImageResource(2131558548);
                break;
            case 2:
                mInputResult2.setImageResource(2131558549);
                mInputResult3.setImageResource(2131558548);
                mInputResult4.setImageResource(2131558548);
                break;
            case 3:
                mInputResult3.setImageResource(2131558549);
                mInputResult4.setImageResource(2131558548);
                break;
            case 4:
                mInputResult4.setImageResource(2131558549);
                break;
        }
    }

    /**
     * count is used only in the toast; on confirm, setPaused gets true when the checkbox is hidden
     * and the box's checked state when it is shown.
     */
    private void showDeleteDialog(final int count, boolean showCheckbox) {
        View view = View.inflate(this, 2131427402, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(2131624092);
        if (showCheckbox) {
            view.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(this, 2131690012);
        view.findViewById(R.id.cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean deleteFile = true;
                // isShown reflects the visibility chosen above, since the dialog is attached once
                // show() has run.
                if (dialog.findViewById(R.id.checkbox).isShown()) {
                    deleteFile = ((CheckBox) dialog.findViewById(R.id.checkbox)).isChecked();
                }
                ((DownloadController) fragments.get(currentPage)).setPaused(deleteFile);
                Toast.makeText(SafeActivity.this, count + " " + getResources().getString(2131624159), Toast.LENGTH_SHORT).show();
                exitSelectionMode();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Only the reset item is acted on; returning true marks every item as handled.
     */
    private void showMoreMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(2131492870, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.safe_reset_password) {
                    startPasswordReset();
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Shows the door again in verify mode with isFromReset set; a wrong entry only shakes and
     * leaves reset mode active.
     */
    private void startPasswordReset() {
        isFromReset = true;
        isFirstEnter = false;
        input_result = "";
        changeInputResultView();
        mPasswordTip.setText(2131624114);
        mSafeDoor.setVisibility(View.VISIBLE);
        mResetPassword.setVisibility(View.INVISIBLE);
    }

    /**
     * Treats the int returned by getState() on the current fragment as a count; zero shows a toast
     * and leaves selection mode without opening the dialog.
     */
    private void showBatchDelete() {
        int selectedCount = ((DownloadController) fragments.get(currentPage)).getState();
        if (selectedCount > 0) {
            showDeleteDialog(selectedCount, false);
        } else {
            Toast.makeText(SafeActivity.this, 2131624194, Toast.LENGTH_SHORT).show();
            exitSelectionMode();
        }
    }

    /**
     * Because setFillAfter is false, the door snaps back when the animation ends, so it is hidden
     * with GONE at that point; the first-use scan starts only then, while "safe_first" is still
     * unset and defaults to true.
     */
    private void playUnlockAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSafeDoor.setVisibility(View.GONE);
                if (AppUtils.getBoolean(SafeActivity.this, "safe_first", true)) {
                    showFirstUseScan();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSafeDoor.startAnimation(anim);
    }

    /**
     * An empty stored value means no PIN is set, so the screen starts in setup mode; otherwise the
     * default verify mode stays.
     */
    private void checkPasswordSet() {
        String password = AppUtils.getString(SafeActivity.this, "safe_password", "");
        if (password.equals("")) {
            isFirstEnter = true;
            mPasswordTip.setText(2131624244);
            mTopCmdLock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mode 1 shows the selection bar; any other value, not only 0, shows the normal bar.
     */
    public void changeTopbarMode(int mode) {
        if (mode == 1) {
            mTopbarNormal.setVisibility(View.GONE);
            mTopbarPressed.setVisibility(View.VISIBLE);
        } else {
            mTopbarNormal.setVisibility(View.VISIBLE);
            mTopbarPressed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection mode first; only with the normal bar showing does it close the
        // activity.
        if (!mTopbarNormal.isShown() && mTopbarPressed.isShown()) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: views must be bound before setupTabs and the animator use them, and
     * currentPage must be read before setupTabs selects it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427371);
        ButterKnife.bind(this);
        mUtils = new MediaScanner(this);
        currentPage = getIntent().getIntExtra("index", 0);
        setupTabs();
        // The amplitude is 10 dp converted to pixels; the keyframes swing left and right twice and
        // return to 0, so the row ends where it started.
        int errorOffset = AppUtils.dpToPx(this, 10);
        mAnimator = ObjectAnimator
                .ofFloat(mResultView, "translationX",
                        0, -errorOffset, errorOffset, -errorOffset, errorOffset, 0);
        mAnimator.setDuration(400);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        checkPasswordSet();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(screenOffReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the subscriber callbacks from reaching this activity after it is destroyed.
        if (mScanSubscription != null) {
            mScanSubscription.unsubscribe();
        }
        unregisterReceiver(screenOffReceiver);
    }

    /**
     * Digit keys fall through to readInput; delete, clear, reset and unknown ids return early.
     */
    public void onKeyPressed(View v) {
        if (lock) {
            return;
        }
        String input = "";
        switch (v.getId()) {
            case R.id.key_0:
                input = "0";
                break;
            case R.id.key_1:
                input = "1";
                break;
            case R.id.key_2:
                input = "2";
                break;
            case R.id.key_3:
                input = "3";
                break;
            case R.id.key_4:
                input = "4";
                break;
            case R.id.key_5:
                input = "5";
                break;
            case R.id.key_6:
                input = "6";
                break;
            case R.id.key_7:
                input = "7";
                break;
            case R.id.key_8:
                input = "8";
                break;
            case R.id.key_9:
                input = "9";
                break;
            case R.id.key_delete:
                int end = input_result.length();
                // Drops the last digit; with zero or one digits the entry just becomes empty, so
                // deleting on an empty entry changes nothing.
                if (input_result.length() > 1) {
                    input_result = input_result.substring(0, end - 1);
                    changeInputResultView();
                } else {
                    input_result = "";
                    changeInputResultView();
                }
                return;
            // Clears the whole entry but, unlike password_reset, keeps lastPass.
            case 2131231009:
                input_result = "";
                changeInputResultView();
                return;
            // Discards the first-round PIN during setup, so the next four digits become a new
            // first entry.
            case R.id.password_reset:
                lastPass = "";
                input_result = "";
                changeInputResultView();
                mPasswordTip.setText(2131624244);
                mResetPassword.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
        readInput(input);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        FileVault.recoverPending(this);
    }

    // Closes the safe when the user leaves to home / recent apps or the screen turns off.
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        // Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS; other reasons are ignored,
        // so ordinary system dialog dismissals keep the screen open.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (SYSTEM_HOME_KEY.equals(reason) || SYSTEM_RECENT_APPS.equals(reason)) {
                    Log.e("SafeActivity", "back to home");
                    closeActivity();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.e("SafeActivity", "screen off");
                closeActivity();
            }
        }
    };

    /**
     * Ids with no case do nothing; the recover case casts the current fragment, so every tab
     * fragment must implement DownloadController.
     */
    public void onToolbarAction(View v) {
        switch (v.getId()) {
            case R.id.back:
            case 2131230771:
                finish();
                break;
            case R.id.ab_clear:
                showBatchDelete();
                break;
            case R.id.recover:
                DownloadController recoverable = (DownloadController) fragments.get(currentPage);
                recoverable.retry();
                break;
            case R.id.more:
                showMoreMenu(v);
                break;
            case R.id.ab_cancel:
                exitSelectionMode();
                break;
        }
    }
}
