// Stand-in for the Answers kit: keeps every logged event in memory and logs it.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    /** Every event logged so far, oldest first. */
    public static final List<AnswersEvent<?>> EVENTS = Collections.synchronizedList(new ArrayList<AnswersEvent<?>>());
    /** The kit's event sink (callers check it for null, then call a.a(event)); here the kit itself. */
    public final Answers a = this;

    public static Answers getInstance() {
        return new Answers();
    }

    /** getInstance. */
    public static Answers c() {
        return getInstance();
    }

    /** Logs any event: logCustom, logShare, logContentView and the predefined events. */
    public void a(AnswersEvent<?> event) {
        EVENTS.add(event);
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        a(event);
    }

    public void logShare(ShareEvent event) {
        a(event);
    }

    public void logContentView(ContentViewEvent event) {
        a(event);
    }
}
