/*
 * Reports package changes as events through EventTracker. For the install and added actions, it
 * reads the package's info and tracks an AppInfo pack as event "t15". For the fully removed
 * action, it tracks the current time and the package name as event "t13". The action strings it
 * compares against are instance fields declared after onReceive.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.ronash.pushe.device.AppInfo;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;

/**
 * This receiver listen and respond to application changes,
 * such as installing, updating or removing applications.
 */
public class AppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the scheme-specific part of the intent's data URI. For example,
        // "package:com.example.app" gives "com.example.app".
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if (installAction.equals(intent.getAction()) || addedAction.equals(intent.getAction())) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                AppInfo appData = new AppInfo();
                appData.packageName = packageInfo.packageName;
                appData.versionName = packageInfo.versionName;
                appData.installTime = packageInfo.firstInstallTime;
                appData.updateTime = packageInfo.lastUpdateTime;
                // The non-localized label is turned into text. When the app has no such label,
                // String.valueOf yields the string "null".
                appData.label = String.valueOf(packageInfo.applicationInfo.nonLocalizedLabel);
                // An installer lookup failure only logs a warning. The event is still tracked,
                // with installer left unset.
                try {
                    appData.installer = context.getPackageManager().getInstallerPackageName(packageInfo.packageName);
                } catch (IllegalArgumentException e) {
                    Logger.warning("get installer of " + intent.getAction() + " action failed.", new LogDetail("packageName", packageName));
                }
                EventTracker.getInstance(context).track("t15", appData.toPack());

            } catch (PackageManager.NameNotFoundException e) {
                Logger.warning("get installed package info of " + intent.getAction() + " action failed.", new LogDetail("packageName", packageName));
            }
        } else if (fullyRemovedAction.equals(intent.getAction())) {
            Pack data = new Pack();
            // The removal time is sent as a string of epoch milliseconds.
            data.put("time", String.valueOf(System.currentTimeMillis()));
            data.put("package_name", packageName);
            EventTracker.getInstance(context).track("t13", data);
        }

    }

    private final String installAction = "android.intent.action.PACKAGE_INSTALL";
    private final String addedAction = "android.intent.action.PACKAGE_ADDED";
    private final String removedAction = "android.intent.action.PACKAGE_REMOVED";
    private final String fullyRemovedAction = "android.intent.action.PACKAGE_FULLY_REMOVED";
}
