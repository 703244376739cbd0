// Stand-in for Answers' PurchaseEvent (shrunk name u).
package com.crashlytics.android.answers;

public class u extends PredefinedEvent<u> {
    public u() {
        super("purchase");
    }
}
