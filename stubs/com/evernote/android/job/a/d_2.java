// Stand-in for android-job's logger (shrunk name d_2): b(format, args) logs; a() tells whether logging is on.
package com.evernote.android.job.a;

import android.util.Log;

public class d_2 {
    public static boolean a() {
        return true;
    }

    public void b(String format, Object... args) {
        Log.d("JobManager", String.format(format, args));
    }
}
