package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void startAdsEndsWithNoAdWhenEveryNetworkFails() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> results = new ArrayList<>();
        // As SplashActivity: set up the networks, then ask for an interstitial. Every load fails on
        // the main looper, after which a new request starts the fallbacks again.
        AdManager.initFromChannel(app);
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.startAds(app, new AdManager.AdResultListener() {
            @Override
            public void onResult(int resultType) {
                results.add(resultType);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[10001]", results.toString());
    }
}
