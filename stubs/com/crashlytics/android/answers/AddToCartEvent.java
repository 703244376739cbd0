// Stand-in for Answers' AddToCartEvent.
package com.crashlytics.android.answers;

public class AddToCartEvent extends PredefinedEvent<AddToCartEvent> {
    public AddToCartEvent() {
        super("addToCart");
    }
}
