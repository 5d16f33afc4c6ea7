/*
 * Base activity that reports pause and resume to Umeng analytics and stores the recorded activity
 * name: "Main" while in the foreground and an empty string once paused.
 */
package com.norvevex.premium.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norvevex.premium.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // clear recorded activity
        AppUtils.saveRecordedActivity(this,"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppUtils.saveRecordedActivity(this,"Main");
    }

}
