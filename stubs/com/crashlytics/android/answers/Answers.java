// Stand-in for the Answers kit: keeps every logged event in memory and logs it.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    /** Every event logged so far, oldest first. */
    public static final List<AnswersEvent<?>> EVENTS = Collections.synchronizedList(new ArrayList<AnswersEvent<?>>());
    /** The kit's event sink (callers check it for null, then hand it a predefined event). */
    public final SessionAnalyticsManager analyticsManager = new SessionAnalyticsManager();

    public static Answers getInstance() {
        return new Answers();
    }

    static void record(AnswersEvent<?> event) {
        EVENTS.add(event);
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    public void logContentView(ContentViewEvent event) {
        record(event);
    }
}
