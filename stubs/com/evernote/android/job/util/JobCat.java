// Stand-in for android-job's logger JobCat: d(format, args) logs.
package com.evernote.android.job.util;

import android.util.Log;

public class JobCat {
    public void d(String format, Object... args) {
        Log.d("JobManager", String.format(format, args));
    }
}
