// Stand-in for android-wheel's WheelView: a vertical, optionally cyclic picker drawn from an adapter.
package picker.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import picker.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * This stub has only changing listeners; the library's scrolling and clicking listeners are
 * absent.
 */
public class WheelView extends View {

    /**
     * Fixed at five rows here, whereas the library's setVisibleItems can change the count.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    // How far the wheel is turned past currentItem, in pixels; positive brings later items up.
    private float offset;
    private int itemHeight;
    private ValueAnimator animator;
    private final View[] cache = new View[VISIBLE_ITEMS + 2];
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint();
    private final GestureDetector gestures;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0x88888888);
        linePaint.setStrokeWidth(2);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset += dy;
                turn(Math.round(offset / itemHeight));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                settle(Math.round((offset - vy / 4) / itemHeight));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // a tap on an item above or below the centre turns the wheel to it
                settle(Math.round((e.getY() - getHeight() / 2f + offset) / itemHeight));
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Selects index at once; with animated the wheel then turns visibly to it. */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
            return;
        }
        if (animated && itemHeight > 0) {
            int steps = index - currentItem;
            if (cyclic) {
                // the shorter way round
                steps = ((steps % count) + count) % count;
                if (steps > count / 2) {
                    steps -= count;
                }
            }
            settle(steps);
        } else {
            stopAnimation();
            offset = 0;
            select(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // Moves the selection by steps items (clamped unless cyclic), keeping the wheel where it is drawn.
    private void turn(int steps) {
        int target = currentItem + steps;
        if (!cyclic) {
            target = Math.max(0, Math.min(count() - 1, target));
        }
        offset -= (target - currentItem) * itemHeight;
        select(target);
    }

    // Turns by steps items, then animates the wheel until the new item sits in the centre.
    private void settle(int steps) {
        stopAnimation();
        turn(steps);
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void select(int index) {
        int count = count();
        index = ((index % count) + count) % count;
        if (index != currentItem) {
            currentItem = index;
            for (OnWheelChangedListener listener : listeners) {
                // Listeners get only the wheel, not the old and new item indexes that the library
                // passes.
                listener.onChanged(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = 0;
        itemHeight = 0;
        View probe = null;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count(); i++) {
            probe = adapter.getView(i, probe, null);
            probe.measure(unspecified, unspecified);
            width = Math.max(width, probe.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, probe.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemHeight == 0 || count() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // keeps an enclosing scroll view from taking the drag
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestures.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle(0);
        }
        return true;
    }

    /**
     * Draws plain rows and two grey lines; the library's top and bottom shadows and centre
     * drawable are not drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = cache.length / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = adapter.getView(index, cache[i + half], null);
            cache[i + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(left, middle + i * itemHeight - offset - itemHeight / 2f);
            item.draw(canvas);
            canvas.restore();
        }
        // lines above and below the selected item
        canvas.drawLine(left, middle - itemHeight / 2f, left + width, middle - itemHeight / 2f, linePaint);
        canvas.drawLine(left, middle + itemHeight / 2f, left + width, middle + itemHeight / 2f, linePaint);
    }
}
