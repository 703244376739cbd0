// Stand-in for android-job's JobApi: the APIs a job may run on, and the default for this device.
package com.evernote.android.job.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public enum JobApi {
    V_24, V_21, V_19, V_14, GCM;

    private static boolean forceAllowApi14;

    public static void setForceAllowApi14(boolean allow) {
        forceAllowApi14 = allow;
    }

    /** GCM where allowed and Play services is there, else the newest the system has. */
    public static JobApi getDefault(Context context, boolean gcmEnabled) {
        if (gcmEnabled && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return GCM;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return V_24;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return V_21;
        }
        return Build.VERSION.SDK_INT >= 19 || !forceAllowApi14 ? V_19 : V_14;
    }
}
