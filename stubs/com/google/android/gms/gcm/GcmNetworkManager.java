// Stand-in for Play services' GCM network manager: the task result codes.
package com.google.android.gms.gcm;

public final class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private GcmNetworkManager() {
    }
}
