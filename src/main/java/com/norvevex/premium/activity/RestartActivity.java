/*
 * Shows a screen without a title bar whose positive button calls AppUtils.restartApp with a 1000
 * ms value. The back button is made to do nothing, so that button is the way forward.
 */
package com.norvevex.premium.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

public class RestartActivity extends Activity {

    /**
     * Left empty so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_restart);

        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.restartApp(RestartActivity.this, 1000L);
            }
        });
    }
}
