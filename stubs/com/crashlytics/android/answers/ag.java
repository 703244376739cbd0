// Stand-in for Answers' ShareEvent under its shrunk name ag.
package com.crashlytics.android.answers;

public class ag extends ShareEvent {
}
