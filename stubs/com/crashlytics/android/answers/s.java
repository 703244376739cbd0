// Stand-in for Answers' LoginEvent (shrunk name s).
package com.crashlytics.android.answers;

public class s extends PredefinedEvent<s> {
    public s() {
        super("login");
    }
}
