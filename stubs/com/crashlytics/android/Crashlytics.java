// Stand-in for the Crashlytics kit: keeps logged exceptions and the user ids in memory and logs them.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {
    /** Every exception logged so far, in order. */
    public static final List<Throwable> EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());
    public static String userIdentifier;
    public static String userName;

    public static void logException(Throwable throwable) {
        EXCEPTIONS.add(throwable);
        Log.w("Crashlytics", "logged exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user identifier " + identifier);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.i("Crashlytics", "user name " + name);
    }
}
