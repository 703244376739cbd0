// Stand-in for Play services' activity recognition result, carried in an intent extra.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Serializable here, so extractResult reads a serialized extra; Play services' class is a
 * parcelable.
 */
public class ActivityRecognitionResult implements Serializable {
    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
    private final List<DetectedActivity> probableActivities;
    private final long time;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long time) {
        probableActivities = activities;
        this.time = time;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public long getTime() {
        return time;
    }

    public DetectedActivity getMostProbableActivity() {
        return Collections.min(probableActivities, DetectedActivity.a);
    }
}
