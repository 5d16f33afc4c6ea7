/*
 * Application class that loads multidex support before anything else, then on process start sets
 * up Realm, the LitePal database and analytics, each with the application context.
 */
package com.norvevex.premium.activity;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.norvevex.premium.common.AnalyticsLogger;

import app.ads.RealmHolder;

import org.litepal.LitePal;

public class NorvevexAplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded before onCreate
        // uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RealmHolder.resetConfig();
        RealmHolder.initRealm(getApplicationContext());
        LitePal.initialize(getApplicationContext());
        AnalyticsLogger.init(getApplicationContext());
    }
}
