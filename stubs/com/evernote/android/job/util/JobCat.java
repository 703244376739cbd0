// Stand-in for android-job's logger JobCat: d(format, args) logs; isLogcatEnabled() tells whether logging is on.
package com.evernote.android.job.util;

import android.util.Log;

public class JobCat {
    public static boolean isLogcatEnabled() {
        return true;
    }

    public void d(String format, Object... args) {
        Log.d("JobManager", String.format(format, args));
    }
}
