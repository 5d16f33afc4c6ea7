/*
 * Splash screen that runs start-up work and then moves on to MainActivity after an ad step.
 * onCreate creates a SettingsInitializer and starts initAndPreload. initAndPreload fetches remote
 * config, prepares ads and starts a file setup whose completion triggers first-time video and
 * music scans. It also runs initSettings on a new thread. On success the main thread pads the wait
 * to about 2.5 seconds, runs ads, then jump opens MainActivity; on failure the splash simply
 * finishes.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import app.ads.AdManager;
import app.ads.FileUtils;
import app.download.callback.CompletionListener;
import app.controller.SettingsInitializer;
import app.dao.FileDao;
import app.dao.VideoDbUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    private SettingsInitializer initializer;

    /**
     * Whatever result code the ads report, jump follows; the value passed to onResult is not
     * inspected.
     */
    private void showAdThenJump() {
        AdManager.startAds(this, new AdManager.AdResultListener() {
            @Override
            public void onResult(int result) {
                jump();
            }
        });
    }

    private void initAndPreload() {
        initializer.fetchRemoteConfig();
        AdManager.initFromChannel(this);

        FileUtils.initialize(this, new CompletionListener() {
            @Override
            public void onCompleted() {
                // The video and music scans run only while their stored flags are still false.
                if (!AppUtils.getBooleanPreference(SplashActivity.this, "video_initialed", false))
                    VideoDbUtil.refreshVideos(SplashActivity.this, null);
                if (!AppUtils.getBooleanPreference(SplashActivity.this, "music_initialed", false))
                    FileDao.scanAndSync(SplashActivity.this, null);
            }
        });

        // initSettings runs and is timed on a fresh thread. Results come back on the main thread,
        // where the Handler below takes its Looper and the ad calls run.
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    long bench = System.currentTimeMillis();
                    if(initializer.initSettings()) {
                        subscriber.onNext(System.currentTimeMillis() - bench);
                    } else {
                        // A false return is turned into an error, so the subscriber finishes the
                        // activity instead of moving on.
                        subscriber.onError(new Throwable(new Exception("Initial return false!")));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.newThread())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Subscriber<Long>() {
               @Override
               public void onNext(Long elapsed) {
                   // Keep the splash screen up for about 2.5 seconds in total
                   long splashSleep = 2500 - elapsed;
                   // If initSettings took 900 ms, the remaining wait is 1600 ms. If it took more
                   // than 2400 ms, the remainder is below 100 ms and ads start at once.
                   if (splashSleep < 100) {
                       showAdThenJump();
                   } else {
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               showAdThenJump();
                           }
                       }, splashSleep);
                   }
               }

               @Override
               public void onCompleted() {
                   Log.e("wxm", "Initial callback.");
               }

               @Override
               public void onError(Throwable e) {
                   // On failure no next screen opens: the message is logged and the splash
                   // finishes.
                   Log.e("wxm", "Error: " + e.getMessage());
                   finish();
               }
           });
    }

    public void jump() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish runs right after startActivity, so the splash leaves the back stack and back from
        // MainActivity does not return here.
        finish();

        // A second later the splash images are dropped and a garbage collection is requested, so
        // their bitmaps can be freed after the switch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.splash_layout).setBackgroundDrawable(null);
                ((ImageView) findViewById(R.id.main_content)).setImageBitmap(null);
                ((ImageView) findViewById(R.id.title)).setImageBitmap(null);
                System.gc();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Do Nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializer = new SettingsInitializer(this);
        // Start-up work begins before setContentView; the views that jump touches are looked up
        // only later, after the layout is set.
        initAndPreload();
        setContentView(R.layout.activity_splash);
    }
}
