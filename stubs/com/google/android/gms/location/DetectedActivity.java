// Stand-in for Play services' detected activity: its type and confidence, and a, the comparator by confidence, highest first.
package com.google.android.gms.location;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Holds a type and a confidence and is Serializable in this stub, unlike Play services, whose
 * DetectedActivity is Parcelable instead.
 */
public class DetectedActivity implements Serializable {
    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int UNKNOWN = 4;
    public static final int TILTING = 5;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    public static final Comparator<DetectedActivity> a = new Comparator<DetectedActivity>() {
        @Override
        public int compare(DetectedActivity x, DetectedActivity y) {
            return Integer.compare(y.confidence, x.confidence);
        }
    };

    private final int type;
    private final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }
}
