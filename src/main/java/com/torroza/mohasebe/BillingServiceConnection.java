/*
 * Keeps MainActivity.billingService in step with the service binding. On connect the field is set
 * from a call that takes the binder, and on disconnect it becomes null.
 */
package com.torroza.mohasebe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BillingServiceConnection implements ServiceConnection {
    final MainActivity activity;

    BillingServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = com.a.a.a.a_2.a_3.a(service);
    }
}
