// Stand-in for the support library's ViewCompat under its shrunk name w.
package android.support.v4.view;

import android.view.View;

public class w extends ViewCompat {
    // setAlpha
    public static void c(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
