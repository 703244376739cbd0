// Stand-in for Android-ObservableScrollView's callbacks, in the one-method form this app implements.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {

    /** The new vertical scroll position in pixels. */
    void onScrollChanged(int scrollY);
}
