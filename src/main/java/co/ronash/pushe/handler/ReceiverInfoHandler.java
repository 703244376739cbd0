/*
 * On any message, lists this app's own broadcast receivers registered for the
 * "com.google.android.c2dm.intent.RECEIVE" action, adds the app version name and code, and sends
 * the result as event "t28" through EventTracker. The content of the incoming message is not used.
 */
package co.ronash.pushe.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.Pack;

final public class ReceiverInfoHandler implements MessageHandler {
    private Context context;

    public ReceiverInfoHandler(Context context) {
        this.context = context;
    }

    private Pack buildReceiverInfo() {
        PackageManager packageManager = context.getPackageManager();
        // Queries with flags 0. Entries without activityInfo, or belonging to another package, are
        // skipped, so "receivers" can be an empty array.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(
                new Intent("com.google.android.c2dm.intent.RECEIVE"), 0);

        ArrayData arrayData = new ArrayData();

        for (ResolveInfo resolveInfo : receivers) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.packageName.equals(context.getPackageName()))
                arrayData.add(activityInfo.name);
        }

        Pack pack = new Pack();
        pack.put("receivers", arrayData);

        // If the package lookup fails, the version keys are left out but the receiver list is
        // still sent.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            pack.put("app_version", packageInfo.versionName);
            pack.putInt("av_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("retrieving app version failed.");
        }

        return pack;
    }

    @Override
    final public void handleMessage(Message m){
        EventTracker.getInstance(context).sendEvent("t28", buildReceiverInfo());
    }
}
