// Stand-in for Answers' AddToCartEvent (shrunk name a_2).
package com.crashlytics.android.answers;

public class a_2 extends PredefinedEvent<a_2> {
    public a_2() {
        super("addToCart");
    }
}
