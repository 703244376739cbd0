// Stand-in for Answers' PurchaseEvent.
package com.crashlytics.android.answers;

public class PurchaseEvent extends PredefinedEvent<PurchaseEvent> {
    public PurchaseEvent() {
        super("purchase");
    }
}
