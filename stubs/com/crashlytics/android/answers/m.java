// Stand-in for Answers' CustomEvent under its shrunk name m.
package com.crashlytics.android.answers;

public class m extends CustomEvent {
    public m(String name) {
        super(name);
    }
}
