// Stand-in for the support library's DrawerLayout: a FrameLayout whose END child slides in.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    // The listener's calls leave out the drawer view: there is one drawer.
    public interface DrawerListener {
        /**
         * The support library's listener also has onDrawerClosed and onDrawerStateChanged, which
         * this stub neither declares nor calls.
         */
        void onDrawerSlide(float slideOffset);

        void onDrawerOpened();
    }

    private final List<DrawerListener> listeners = new ArrayList<DrawerListener>();
    private int lockMode = LOCK_MODE_UNLOCKED;
    private boolean open;
    // 0 closed, 1 fully open
    private float offset;
    private ValueAnimator animator;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    // The END drawer is the only one, whatever the gravity.
    public boolean isDrawerOpen(int drawerGravity) {
        return open;
    }

    public void closeDrawer(int gravity) {
        slide(false);
    }

    public void closeDrawers() {
        slide(false);
    }

    public int getDrawerLockMode(int edgeGravity) {
        return lockMode;
    }

    public void openDrawer(View drawer) {
        // The view is ignored and the END drawer opens even for a view that is not a drawer, where
        // the support library throws.
        slide(true);
    }

    public void setDrawerLockMode(int mode) {
        // Only the locked-open mode acts at once; any other mode is just stored, so a mode the
        // support library treats as locked closed does not close the drawer here.
        lockMode = mode;
        if (mode == LOCK_MODE_LOCKED_OPEN) {
            slide(true);
        }
    }

    public View findDrawerWithGravity(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }

    private void slide(boolean opening) {
        open = opening;
        if (animator != null) {
            animator.cancel();
        }
        final float target = opening ? 1f : 0f;
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = animation.getAnimatedFraction() == 1f ? target : (Float) animation.getAnimatedValue();
                place();
                invalidate();
                for (DrawerListener listener : listeners) {
                    listener.onDrawerSlide(offset);
                }
                if (offset == 1f && open) {
                    for (DrawerListener listener : listeners) {
                        listener.onDrawerOpened();
                    }
                }
            }
        });
        animator.start();
    }

    // Moves the END drawer off screen by the closed part of its width.
    private void place() {
        View drawer = findDrawerWithGravity(Gravity.END);
        if (drawer != null) {
            int side = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1;
            drawer.setTranslationX(side * (1f - offset) * drawer.getWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    // Dims the content under an open drawer.
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (offset > 0f && child == findDrawerWithGravity(Gravity.END)) {
            canvas.drawColor(((int) (0x99 * offset)) << 24);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    // While the drawer is open, touches outside it go to the scrim; a tap there closes an unlocked drawer.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No edge swipe opens the drawer here, unlike the support library; only touches outside an
        // open drawer are caught.
        View drawer = findDrawerWithGravity(Gravity.END);
        return open && drawer != null && (event.getX() < drawer.getX() || event.getX() > drawer.getX() + drawer.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open && lockMode == LOCK_MODE_UNLOCKED && event.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawer(Gravity.END);
        }
        return open;
    }
}
