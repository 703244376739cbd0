package com.torroza.mohasebe;

/**
 * The app's own application for the tests (robolectric.properties names it). Robolectric makes a
 * new application, with new files, for every test but keeps the classes loaded; so the app's
 * singletons are let go first, to open this test's databases and settings, not an earlier test's.
 */
public class FreshApplication extends MyApplication {
    @Override
    public void onCreate() {
        AppRunner.newProcess();
        super.onCreate();
    }
}
