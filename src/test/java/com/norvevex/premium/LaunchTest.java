package com.norvevex.premium;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchTest {
    @Test
    public void launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.norvevex.premium.activity.SplashActivity", i.getComponent().getClassName());
        assertEquals("Norvevex", app.getString(R.string.app_name));
    }
}
