// Stand-in for Play services' GCM network-manager task service: runs onRunTask for each task intent, on a worker thread.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;

public abstract class GcmTaskService extends IntentService {
    public GcmTaskService() {
        super("GcmTaskService");
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.google.android.gms.gcm.ACTION_TASK_READY".equals(intent.getAction())) {
            onRunTask(new TaskParams(intent.getStringExtra("tag")));
        }
    }
}
