// Stand-in for the support library's AnimatedVectorDrawableCompat, wrapping the framework AnimatedVectorDrawable.
package android.support.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class AnimatedVectorDrawableCompat extends DrawableWrapper {
    private AnimatedVectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    // null when the resource is not an animated vector
    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        return drawable instanceof AnimatedVectorDrawable ? new AnimatedVectorDrawableCompat(drawable) : null;
    }

    public void start() {
        ((AnimatedVectorDrawable) getDrawable()).start();
    }
}
