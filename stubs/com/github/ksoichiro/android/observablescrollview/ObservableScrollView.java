// Stand-in for Android-ObservableScrollView's ObservableScrollView: a ScrollView that reports its scroll position.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewCallbacks callbacks;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (callbacks != null) {
            // Only the position is passed on; the library also reports first scroll, dragging and
            // touch down or up.
            callbacks.onScrollChanged(top);
        }
    }
}
