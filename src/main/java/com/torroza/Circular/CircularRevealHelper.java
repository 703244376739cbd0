package com.torroza.Circular;

import android.graphics.Outline;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Clips a view to a circle around its centre that shrinks as radius grows: at radius 0 the whole
 * view shows. The caller changes radius, then redraws the parent over the old and new bounds.
 */
public final class CircularRevealHelper {
    public static boolean supported = Build.VERSION.SDK_INT >= 21;
    private static final WeakHashMap<View, CircularRevealHelper> helpers = new WeakHashMap<>();
    public float radius;
    public final WeakReference<View> viewRef;
    public final RectF previousBounds = new RectF();
    public final RectF newBounds = new RectF();

    private CircularRevealHelper(View view) {
        viewRef = new WeakReference<>(view);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (radius == 0) {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                } else {
                    float r = visibleRadius(view);
                    outline.setOval(Math.round(view.getWidth() / 2f - r), Math.round(view.getHeight() / 2f - r), Math.round(view.getWidth() / 2f + r), Math.round(view.getHeight() / 2f + r));
                }
            }
        });
        view.setClipToOutline(true);
    }

    public static CircularRevealHelper forView(View view) {
        CircularRevealHelper helper = helpers.get(view);
        if (helper == null) {
            helper = new CircularRevealHelper(view);
            helpers.put(view, helper);
        }
        return helper;
    }

    /**
     * Writes the bounds of the visible circle, in the parent's coordinates, and lets the view clip
     * to the current radius.
     */
    public void updateBounds(RectF out, View view) {
        float r = radius == 0 ? Math.max(view.getWidth(), view.getHeight()) : visibleRadius(view);
        float x = view.getX() + view.getWidth() / 2f;
        float y = view.getY() + view.getHeight() / 2f;
        out.set(x - r, y - r, x + r, y + r);
        view.invalidateOutline();
    }

    private float visibleRadius(View view) {
        return Math.max(0, (float) Math.hypot(view.getWidth(), view.getHeight()) / 2 - radius);
    }
}
