// Stand-in for Bazaar's billing service interface (IInAppBillingService, shrunk name a_2); its service answers unpaid.
package com.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public interface a_2 {
    /** getBuyIntent(apiVersion, packageName, sku, type, developerPayload). */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** The service stub; a(IBinder) is asInterface. */
    class a_3 {
        /** Billing unavailable: no buy intent is ever handed out. */
        static final int RESPONSE_UNPAID = 3;

        /** The store's binder is not on this machine: the stand-in answers in its place. */
        public static a_2 a(IBinder binder) {
            return new a_2() {
                @Override
                public Bundle a(int apiVersion, String packageName, String sku, String type, String payload) {
                    Log.i("Billing", "buy request for " + sku + " refused");
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", RESPONSE_UNPAID);
                    return bundle;
                }
            };
        }
    }
}
