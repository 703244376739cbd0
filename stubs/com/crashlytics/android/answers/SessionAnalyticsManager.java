// Stand-in for Answers' event sink: it records the predefined events it is handed.
package com.crashlytics.android.answers;

public class SessionAnalyticsManager {
    public void onPredefined(PredefinedEvent<?> event) {
        Answers.record(event);
    }
}
