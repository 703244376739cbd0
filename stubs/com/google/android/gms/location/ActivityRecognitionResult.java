// Stand-in for Play services' activity recognition result, carried in an intent extra: a(Intent) hasResult, b(Intent) extractResult, a() the most probable activity, b the activities, c the time.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {
    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
    public final List<DetectedActivity> b;
    public final long c;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long time) {
        b = activities;
        c = time;
    }

    public static boolean a(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityRecognitionResult b(Intent intent) {
        return a(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }

    public DetectedActivity a() {
        return Collections.min(b, DetectedActivity.a);
    }
}
