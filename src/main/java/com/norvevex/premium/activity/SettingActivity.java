/*
 * Settings screen that reads stored preferences into its views and writes each change straight
 * back. onCreate binds the views, fills them through loadSettings and only then attaches the
 * checkbox listener. After that, every toggle reaches one shared listener that saves it, whether
 * the user taps the box itself or its row through onSettingAction. The download folder comes back
 * from FolderSelectActivity through onActivityResult, and the two task counts are edited in a
 * dialog that saves only on Ok. While an account is signed in, a logout button signs out and
 * announces it on RxBus.
 */
package com.norvevex.premium.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.ads.OfferClickTracker;
import app.ads.UserAccount;

public class SettingActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through SettingActivity_ViewBinding;
     * each id must exist in activity_setting or binding throws.
     */
    @BindView(R.id.set_checkbox_clipboard)
    CheckBox mClipboardCheckbox;
    @BindView(R.id.set_checkbox_wifi)
    CheckBox mWifiCheckbox;
    @BindView(R.id.set_fast_download)
    CheckBox mFastDownloadCheckbox;
    @BindView(R.id.set_tv_download_path)
    TextView mDownloadPath;
    @BindView(R.id.set_tv_wifi_task)
    TextView mTVWifiTask;
    @BindView(R.id.set_tv_2g_task)
    TextView mTV2GTask;
    @BindView(R.id.set_logout_btn)
    TextView mLogoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // Loading runs before the listeners are attached; otherwise each setChecked in
        // loadSettings would fire the listener and write the loaded value straight back to
        // preferences.
        loadSettings();
        setupCheckboxListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles toolbar clicks by view id; only the back button is recognised and closes the screen,
     * other ids do nothing.
     */
    public void onToolbarAction(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
        }
    }

    /**
     * Dispatches row clicks by view id. The three toggle rows flip their checkbox instead of
     * saving directly, so the shared checkbox listener does the storing; unknown ids are ignored.
     */
    public void onSettingAction(View view) {
        switch (view.getId()) {
            case R.id.set_faq:
                AppUtils.openUrl(this, "https://static.app.example/info/faq.html");
                break;
            case R.id.set_policy:
                AppUtils.openUrl(this, "https://static.app.example/info/license.html");
                break;
            case R.id.set_layout_download_path:
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(new Intent(this, FolderSelectActivity.class), 0);
                break;
            case R.id.set_layout_clipboard:
                mClipboardCheckbox.setChecked(!mClipboardCheckbox.isChecked());
                break;
            case R.id.set_layout_fast_download:
                mFastDownloadCheckbox.setChecked(!mFastDownloadCheckbox.isChecked());
                break;
            case R.id.set_layout_wifi:
                mWifiCheckbox.setChecked(!mWifiCheckbox.isChecked());
                break;
            case R.id.set_layout_task_number:
                showTaskCountDialog();
                break;
        }
    }

    private void loadSettings() {
        // Defaults when nothing is stored are an empty path, all three options on and 4 tasks for
        // each network type, so the labels read "4 Tasks".
        mDownloadPath.setText(AppUtils.getStringPreference(this, "set_save_path", ""));
        mClipboardCheckbox.setChecked(AppUtils.getBooleanPreference(this, "set_clipboard", true));
        mWifiCheckbox.setChecked(AppUtils.getBooleanPreference(this, "set_wifi_only", true));
        mFastDownloadCheckbox.setChecked(AppUtils.getBooleanPreference(this, "set_fast_download", true));
        mTVWifiTask.setText(AppUtils.getIntPreference(this, "set_wifi_task_number", 4) + " Tasks");
        mTV2GTask.setText(AppUtils.getIntPreference(this, "set_ng_task_number", 4) + " Tasks");
        // The logout listener is attached only when the screen opens while signed in.
        if (UserAccount.getInstance().isLoggedIn(this)) {
            mLogoutBtn.setVisibility(View.VISIBLE);
            mLogoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Signs out and clears recorded offer clicks. It then posts a KeyValue with
                    // key logout and a null value on RxBus so subscribers elsewhere can react, and
                    // finally hides the button.
                    UserAccount.getInstance().logout(SettingActivity.this);
                    OfferClickTracker.clearClicks(SettingActivity.this);
                    RxBus.getInstance().post(new KeyValue("logout", null));
                    mLogoutBtn.setVisibility(View.GONE);
                    Toast.makeText(SettingActivity.this, "Logout success", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setupCheckboxListeners() {
        // One listener serves all three checkboxes and picks the key from the view id:
        // set_clipboard, set_wifi_only or set_fast_download. It fires for user taps and for
        // programmatic setChecked calls alike.
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switch (compoundButton.getId()) {
                    case R.id.set_checkbox_clipboard:
                        AppUtils.setBooleanPreference(SettingActivity.this, "set_clipboard", checked);
                        break;
                    case R.id.set_checkbox_wifi:
                        AppUtils.setBooleanPreference(SettingActivity.this, "set_wifi_only", checked);
                        break;
                    case R.id.set_fast_download:
                        AppUtils.setBooleanPreference(SettingActivity.this, "set_fast_download", checked);
                        break;
                }
            }
        };
        mClipboardCheckbox.setOnCheckedChangeListener(changeListener);
        mWifiCheckbox.setOnCheckedChangeListener(changeListener);
        mFastDownloadCheckbox.setOnCheckedChangeListener(changeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is accepted, so RESULT_OK (-1) or RESULT_CANCELED (0) from the picker
        // leave the stored path unchanged.
        if (requestCode == 0 && resultCode == 1) {
            String path = data.getStringExtra("path");
            // Stored with a trailing "/", like the default, since readers append folder names.
            if (path != null && !path.endsWith("/")) path += "/";
            // For example, a picked path /storage/Movies is shown and saved as /storage/Movies/,
            // while a path already ending in / is kept as it is.
            mDownloadPath.setText(path);
            AppUtils.setStringPreference(this, "set_save_path", path);
        }
    }

    private void showTaskCountDialog() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_task_count, (ViewGroup) findViewById(R.id.dialog_layout_root));
        final SeekBar wifiSeekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_task_seekbar_wifi);
        final SeekBar gSeekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_task_seekbar_2g);
        // The dialog's labels share ids with the activity's task labels, but these lookups search
        // only dialogLayout, so they find the dialog's copies and leave mTVWifiTask and mTV2GTask
        // untouched.
        final TextView gTextView = (TextView) dialogLayout.findViewById(R.id.set_tv_2g_task);
        final TextView wifiTextView = (TextView) dialogLayout.findViewById(R.id.set_tv_wifi_task);

        // These use the same defaults of 4 as loadSettings; with 4 stored, both bars start at
        // progress 3.
        int wifiTaskNumber = AppUtils.getIntPreference(this, "set_wifi_task_number", 4);
        int gTaskNumber = AppUtils.getIntPreference(this, "set_ng_task_number", 4);
        wifiTextView.setText("WiFi: " + wifiTaskNumber + " Tasks");
        gTextView.setText("2G,3G,4G: " + gTaskNumber + " Tasks");
        // Progress is zero-based, task counts start at 1
        gSeekBar.setProgress(gTaskNumber - 1);
        wifiSeekBar.setProgress(wifiTaskNumber - 1);
        // The bar listeners only relabel the dialog as the thumb moves, so progress 0 shows "WiFi:
        // 1 Tasks". Nothing is saved until Ok is pressed.
        wifiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = wifiSeekBar.getProgress() + 1;
                wifiTextView.setText("WiFi: " + value + " Tasks");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        gSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = gSeekBar.getProgress() + 1;
                gTextView.setText("2G,3G,4G: " + value + " Tasks");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.set_task_number));
        // Cancel has an empty handler: the dialog closes on its own and the stored counts stay as
        // they were.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Ok turns each bar's progress back into a count by adding 1, updates the matching
        // activity label and stores the count under its key.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //set wifi task
                int value = wifiSeekBar.getProgress() + 1;

                mTVWifiTask.setText(value + " Tasks");
                AppUtils.setIntPreference(SettingActivity.this, "set_wifi_task_number", value);

                //set 2g task
                int gvalue = gSeekBar.getProgress() + 1;
                mTV2GTask.setText(gvalue + " Tasks");
                AppUtils.setIntPreference(SettingActivity.this, "set_ng_task_number", gvalue);
            }
        });
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called after show(), because AlertDialog creates its buttons only when
        // shown and returns null before that.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey_600));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.accent_blue));
    }
}
