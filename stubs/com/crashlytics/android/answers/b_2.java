// Stand-in for Answers under its shrunk name b_2: c() is getInstance.
package com.crashlytics.android.answers;

public class b_2 extends Answers {
    public static b_2 c() {
        return new b_2();
    }
}
