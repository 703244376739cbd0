// Stand-in for Answers' SignUpEvent (shrunk name ah).
package com.crashlytics.android.answers;

public class ah extends PredefinedEvent<ah> {
    public ah() {
        super("signUp");
    }
}
