// Stand-in for Play services' GCM receiver: hands a received push message to the app's service for it (GcmService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent).setComponent(null).setPackage(context.getPackageName());
        service.removeCategory(context.getPackageName());
        context.startService(service);
    }
}
