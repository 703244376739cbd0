// Stand-in for the support library's DrawerLayout (shrunk member names): a FrameLayout whose END child slides in.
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

    // DrawerListener: a(float) is onDrawerSlide, a() is onDrawerOpened
    public interface f {
        void a(float slideOffset);

        void a();
    }

    private final List<f> listeners = new ArrayList<f>();
    private int lockMode = LOCK_MODE_UNLOCKED;
    private boolean open;
    // 0 closed, 1 fully open
    private float offset;
    private ValueAnimator animator;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // addDrawerListener
    public void a(f listener) {
        listeners.add(listener);
    }

    // isDrawerOpen(END)
    public boolean b() {
        return open;
    }

    // closeDrawer(END)
    public void a() {
        slide(false);
    }

    // closeDrawers
    public void a(boolean peekingOnly) {
        slide(false);
    }

    // getDrawerLockMode
    public int a(int gravity) {
        return lockMode;
    }

    // openDrawer
    public void e(View drawer) {
        slide(true);
    }

    public void setDrawerLockMode(int mode) {
        lockMode = mode;
        if (mode == LOCK_MODE_LOCKED_OPEN) {
            slide(true);
        }
    }

    // findDrawerWithGravity
    public View b(int gravity) {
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

    // gravityToString
    public static String c(int gravity) {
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
                for (f listener : listeners) {
                    listener.a(offset);
                }
                if (offset == 1f && open) {
                    for (f listener : listeners) {
                        listener.a();
                    }
                }
            }
        });
        animator.start();
    }

    // Moves the END drawer off screen by the closed part of its width.
    private void place() {
        View drawer = b(Gravity.END);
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
        if (offset > 0f && child == b(Gravity.END)) {
            canvas.drawColor(((int) (0x99 * offset)) << 24);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    // While the drawer is open, touches outside it go to the scrim; a tap there closes an unlocked drawer.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View drawer = b(Gravity.END);
        return open && drawer != null && (event.getX() < drawer.getX() || event.getX() > drawer.getX() + drawer.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open && lockMode == LOCK_MODE_UNLOCKED && event.getActionMasked() == MotionEvent.ACTION_UP) {
            a();
        }
        return open;
    }
}
