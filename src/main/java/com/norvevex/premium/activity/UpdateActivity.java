/*
 * Shows an update prompt built from a JSON description passed in the launching intent, then either
 * installs an APK that was already downloaded or hands the download to UpdateService. onCreate
 * runs the steps in a fixed order. parseParams fills the version fields, setupViews derives
 * savePath from versionCode and chooses which views to show, bindListeners wires the two buttons,
 * and deleteOldApk removes the APK saved for the installed version. setupViews and the update
 * click both use isApkDownloaded, so they judge the saved file the same way.
 */
package com.norvevex.premium.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.service.UpdateService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handle upgrade message of each version.
 */

public class UpdateActivity extends Activity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binding class,
     * and they stay null until then.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.size)
    TextView mSize;
    @BindView(R.id.message_list)
    TextView mMessage;
    @BindView(R.id.update_button)
    TextView mUpdateBtn;
    @BindView(R.id.later_button)
    TextView mLaterBtn;
    /**
     * parseParams sets these update fields; any key read after a failing one keeps its default
     * here.
     */
    private int versionCode = 0;
    private String versionName = "";
    private String md5 = "";
    private String fileSize = "";
    private boolean forceUpdate = false;
    private String url = "";
    private String message = "";
    /**
     * setupViews builds this from versionCode, so it is empty until then; for versionCode 42 it
     * names norvevex_apk_42.apk in the temp folder of external storage.
     */
    private String savePath = "";

    /**
     * Determine whether the available version of APK file has been downloaded,
     * i.e. the file exists and its MD5 matches the expected one.
     *
     * @param path The save path of update file.
     * @return whether apk file has been downloaded.
     */
    private boolean isApkDownloaded(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A null or empty expected MD5 counts as not downloaded, so such an update is always
            // fetched again rather than installed.
            if (md5 != null && !md5.equals("") && md5.equals(AppUtils.getFileMd5(file))) {
                return true;
            }
        }
        return false;
    }

    private void deleteOldApk() {
        try {
            // This path uses the installed version code, not the offered one, so with version 41
            // installed it removes norvevex_apk_41.apk while the newly offered file keeps its own
            // name.
            String path = Environment.getExternalStorageDirectory()
                    + "/Norvevex/temp/norvevex_apk_" + AppUtils.getVersionCode(this) + ".apk";
            File oldApkFile = new File(path);
            if (oldApkFile.exists()) {
                oldApkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseParams() {
        try {
            // If the extra is missing, the string is null and parsing throws into the catch below.
            String str = getIntent().getStringExtra("param");
            JSONObject jsonObject = new JSONObject(str);
            versionCode = jsonObject.getInt("vcode");
            versionName = jsonObject.getString("vname");
            md5 = jsonObject.getString("md5");
            fileSize = jsonObject.getString("ssize");
            url = jsonObject.getString("url");
            // Only the value 1 forces the update; any other integer leaves the later button
            // visible.
            forceUpdate = jsonObject.getInt("fupdate") == 1;
            JSONArray messageArray = jsonObject.getJSONArray("message");
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageAttrs = (JSONObject) messageArray.get(i);
                // Entries are joined with newlines, so the messages Fixes and Speed become Fixes,
                // a line break, then Speed.
                message += i > 0 ? "\n" : "";
                message += messageAttrs.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // finish only schedules closing, so onCreate still goes on to setupViews with whatever
            // fields were set before the failure.
            finish();
        }
    }

    private void bindListeners() {
        mLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is checked again at click time instead of reusing the result from
                // setupViews, so the choice between install and download reflects the file as it
                // is now.
                if (isApkDownloaded(savePath)) {
                    AppUtils.installApk(UpdateActivity.this, new File(savePath));
                } else {
                    Intent updateIntent = new Intent(UpdateActivity.this, UpdateService.class);
                    updateIntent.putExtra("download_url", url);
                    updateIntent.putExtra("save_path", savePath);
                    startService(updateIntent);
                    Toast.makeText(UpdateActivity.this, 2131624100, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void setupViews() {
        savePath = Environment.getExternalStorageDirectory() + "/Norvevex/temp/norvevex_apk_" + versionCode + ".apk";
        mVersion.setText("Version: " + versionName);
        // When the verified file already exists, the screen switches to install wording and hides
        // the size and release notes.
        if (!isApkDownloaded(savePath)) {
            mSize.setText("(" + fileSize + ")");
            mMessage.setText(message);
        } else {
            mTitle.setText(2131624285);
            mMessage.setVisibility(View.GONE);
            mSize.setVisibility(View.GONE);
            mUpdateBtn.setText(2131624022);
        }

        // A forced update removes the later button, and with back ignored the update button is the
        // only control left.
        if (forceUpdate) {
            mLaterBtn.setVisibility(View.GONE);
        }
    }

    /**
     * This is left empty so the back key never closes the prompt.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131427377);
        ButterKnife.bind(this);

        // This must run before setupViews, which reads versionCode, versionName, fileSize, message
        // and forceUpdate.
        parseParams();

        setupViews();

        bindListeners();
        deleteOldApk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
