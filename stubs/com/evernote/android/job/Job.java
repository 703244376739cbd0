// Stand-in for android-job's Job.
package com.evernote.android.job;

import android.content.Context;

public abstract class Job {
    public enum Result {
        SUCCESS, FAILURE, RESCHEDULE
    }

    Context context;

    /**
     * Unlike android-job's, this takes no Params.
     */
    protected abstract Result onRunJob();

    protected final Context getContext() {
        return context;
    }
}
