// Stand-in for android-job's JobCreator and the receiver through which an app adds its creators.
package com.evernote.android.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public interface JobCreator {
    Job create(String tag);

    abstract class AddJobCreatorReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            addJobCreator(context, JobManager.create(context));
        }

        protected abstract void addJobCreator(Context context, JobManager manager);
    }
}
