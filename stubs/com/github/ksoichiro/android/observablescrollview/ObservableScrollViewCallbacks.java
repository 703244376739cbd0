// Stand-in for Android-ObservableScrollView's callbacks, in the one-method form this app implements.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {

    /** onScrollChanged: the new vertical scroll position in pixels. */
    void a(int scrollY);
}
