// Stand-in for the help overlay (FancyShowCaseView): a dimmed view over the decor view with a hole around the target.
package help.showcase.widget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ShowcaseView extends FrameLayout {

    /** The app layout inflated as the overlay's content; it holds the view R.id.helpText. */
    private static final String CONTENT_LAYOUT = "help_showcase";

    public static class Builder {
        private final Activity activity;
        private ShowcaseContentListener contentListener;
        private boolean awayFromTarget;

        /** Shown only once per id; null shows every time. */
        public String showcaseId;
        public View target;
        public boolean dismissOnTouch;
        public ShapeType shape = ShapeType.CIRCLE;
        public DismissListener dismissListener;
        /** With targetPosition: focus on the row at targetPosition of this list. */
        public ListView targetList;
        public int targetPosition;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentListener(ShowcaseContentListener listener) {
            contentListener = listener;
            return this;
        }

        /** Places the content in the part of the screen above or below the target, off the hole. */
        public Builder withDefaults() {
            awayFromTarget = true;
            return this;
        }

        public ShowcaseView build() {
            return new ShowcaseView(this);
        }
    }

    private final String id;
    private final Activity activity;
    private final View target;
    private final boolean dismissOnTouch;
    private final ShapeType shape;
    private final ShowcaseContentListener contentListener;
    private final boolean awayFromTarget;
    private final RectF focus = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DismissListener dismissListener;
    private final ListView targetList;
    private final int targetPosition;
    ShowcaseQueue queue;

    protected ShowcaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        id = builder.showcaseId;
        target = builder.target;
        dismissOnTouch = builder.dismissOnTouch;
        shape = builder.shape;
        contentListener = builder.contentListener;
        awayFromTarget = builder.awayFromTarget;
        dismissListener = builder.dismissListener;
        targetList = builder.targetList;
        targetPosition = builder.targetPosition;
        paint.setColor(0xCC000000);
        path.setFillType(Path.FillType.EVEN_ODD);
        setWillNotDraw(false);
    }

    /** Shows the overlay; a list row is first scrolled to the top of its list. */
    public void show() {
        if (targetList == null || isShownBefore()) {
            showNow();
            return;
        }
        targetList.setSelection(targetPosition);
        targetList.post(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        });
    }

    /** Adds the overlay over the activity, unless its id was shown before. */
    private void showNow() {
        if (wasShown(id)) {
            skipped();
            return;
        }
        if (id != null) {
            prefs(activity).edit().putBoolean(id, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        focus.setEmpty();
        View focused = target();
        if (focused != null && focused.isShown()) {
            int[] at = new int[2];
            int[] origin = new int[2];
            focused.getLocationInWindow(at);
            decor.getLocationInWindow(origin);
            float pad = 8 * getResources().getDisplayMetrics().density;
            focus.set(at[0] - origin[0] - pad, at[1] - origin[1] - pad,
                    at[0] - origin[0] + focused.getWidth() + pad, at[1] - origin[1] + focused.getHeight() + pad);
        }
        int layout = getResources().getIdentifier(CONTENT_LAYOUT, "layout", activity.getPackageName());
        View content = LayoutInflater.from(activity).inflate(layout, this, false);
        if (awayFromTarget && !focus.isEmpty()) {
            if (focus.centerY() < decor.getHeight() / 2) {
                content.setPadding(0, (int) focus.bottom, 0, 0);
            } else {
                content.setPadding(0, 0, 0, decor.getHeight() - (int) focus.top);
            }
        }
        addView(content);
        contentListener.onContentCreated(content);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view to focus on; read when the overlay is shown. */
    private View target() {
        return targetList == null ? target : targetList.getChildAt(targetPosition - targetList.getFirstVisiblePosition());
    }

    /** Whether the overlay with this id was shown before. */
    public boolean wasShown(String showcaseId) {
        return showcaseId != null && prefs(activity).getBoolean(showcaseId, false);
    }

    public boolean isShownBefore() {
        return wasShown(id);
    }

    /** Called when show() finds the id shown before. */
    private void skipped() {
        if (dismissListener != null) {
            dismissListener.onSkipped(id);
        }
        if (queue != null) {
            queue.next(false);
        }
    }

    /** Called when the overlay is removed: by a touch, or by hideCurrent (the back key). */
    private void dismissed(boolean byBack) {
        if (dismissListener != null) {
            if (byBack) {
                dismissListener.onSkipped(id);
            } else {
                dismissListener.onDismiss(id);
            }
        }
        if (queue != null) {
            queue.next(byBack);
        }
    }

    public static boolean isVisible(Activity activity) {
        return current(activity) != null;
    }

    public static void hideCurrent(Activity activity) {
        ShowcaseView view = current(activity);
        if (view != null) {
            view.hide(true);
        }
    }

    private static ShowcaseView current(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("PrefShowCaseView", Activity.MODE_PRIVATE);
    }

    private void hide(boolean byBack) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            dismissed(byBack);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide(false);
        }
        // the overlay takes every touch while it is up
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.rewind();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!focus.isEmpty()) {
            if (shape == ShapeType.CIRCLE) {
                path.addCircle(focus.centerX(), focus.centerY(),
                        (float) Math.hypot(focus.width(), focus.height()) / 2, Path.Direction.CW);
            } else {
                float radius = 16 * getResources().getDisplayMetrics().density;
                path.addRoundRect(focus, radius, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }
}
