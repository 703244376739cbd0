// Stand-in for Play services' task parameters; field a is the task's tag (getTag).
package com.google.android.gms.gcm;

public class TaskParams {
    public final String a;

    public TaskParams(String tag) {
        a = tag;
    }
}
