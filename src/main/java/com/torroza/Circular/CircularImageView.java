/*
 * Clips an ImageView to the largest circle centred in its bounds, using an outline provider that
 * the view asks again for its current size.
 */
package com.torroza.Circular;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the circle that fits in it.
 */
public class CircularImageView extends ImageView {
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int size = Math.min(view.getWidth(), view.getHeight());
                // For a 200 by 100 view, size is 100 and the oval spans 50,0 to 150,100, so the
                // circle is centred horizontally.
                outline.setOval((view.getWidth() - size) / 2, (view.getHeight() - size) / 2, (view.getWidth() + size) / 2, (view.getHeight() + size) / 2);
            }
        });
        setClipToOutline(true);
    }
}
