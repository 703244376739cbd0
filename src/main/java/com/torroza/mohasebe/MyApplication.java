/*
 * Sets up process-wide services once, when the app process starts. onCreate registers the Fabric
 * kits for crash reports and analytics, then builds a Tapsell configuration and initializes the
 * Tapsell SDK with it. attachBaseContext only defers to the superclass.
 */
package com.torroza.mohasebe;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellConfiguration;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics(), new Answers());
        TapsellConfiguration tapsellConfiguration = new TapsellConfiguration();

// you can customize ad configuration
        tapsellConfiguration.setDebugMode(true);
        tapsellConfiguration.setPermissionHandlerMode(0);

        Tapsell.initialize(this, tapsellConfiguration, "YOUR_TAPSELL_APP_KEY");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
