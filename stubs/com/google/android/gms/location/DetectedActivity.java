// Stand-in for Play services' detected activity: a() is getType, f the confidence, a the comparator by confidence, highest first.
package com.google.android.gms.location;

import java.io.Serializable;
import java.util.Comparator;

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
            return Integer.compare(y.f, x.f);
        }
    };

    private final int type;
    public final int f;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.f = confidence;
    }

    public int a() {
        return type;
    }
}
