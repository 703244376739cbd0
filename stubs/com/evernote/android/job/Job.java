// Stand-in for android-job's Job: a() is onRunJob, d() getContext.
package com.evernote.android.job;

import android.content.Context;

public abstract class Job {
    public enum Result {
        SUCCESS, FAILURE, RESCHEDULE
    }

    Context context;

    protected abstract Result a();

    protected final Context d() {
        return context;
    }
}
