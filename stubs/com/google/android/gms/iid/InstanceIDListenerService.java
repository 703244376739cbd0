// Stand-in for Play services' instance-id listener service: onTokenRefresh runs for each token refresh intent, on a worker thread.
package com.google.android.gms.iid;

import android.app.IntentService;
import android.content.Intent;

public abstract class InstanceIDListenerService extends IntentService {
    public InstanceIDListenerService() {
        super("InstanceIDListenerService");
    }

    public void onTokenRefresh() {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.google.android.gms.iid.InstanceID".equals(intent.getAction())) {
            onTokenRefresh();
        }
    }
}
