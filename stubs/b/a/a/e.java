// Stand-in for FancyShowCaseView (shrunk name e); maps names onto help.showcase.widget.ShowcaseView.
package b.a.a;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

public class e extends ShowcaseView {

    /** Builder (shrunk name a_2). */
    public static class a_2 extends ShowcaseView.Builder {
        /** showOnce id */
        public String b_4;
        /** the view to focus on */
        public View a;
        /** closeOnTouch */
        public boolean c;
        /** focus shape; null is a circle */
        public f d;
        public b_2 e;
        /** With g: focus on the row at position g of this list. */
        public ListView f_3;
        public int g;

        public a_2(Activity activity) {
            super(activity);
        }

        /** customView with the help layout */
        public a_2 a(final h listener) {
            setContentListener(new ShowcaseContentListener() {
                @Override
                public void onContentCreated(View view) {
                    listener.a(view);
                }
            });
            return this;
        }

        /** withDefaults */
        public a_2 a() {
            withDefaults();
            return this;
        }

        /** build */
        public e b() {
            showcaseId = b_4;
            target = a;
            dismissOnTouch = c;
            if (d != null) {
                shape = ShapeType.valueOf(d.name());
            }
            return new e(this);
        }
    }

    /** The builder under its other shrunk name a, whose id field is b. */
    public static class a extends a_2 {
        public String b;

        public a(Activity activity) {
            super(activity);
        }

        @Override
        public a a(h listener) {
            super.a(listener);
            return this;
        }

        @Override
        public e b() {
            b_4 = b;
            return super.b();
        }
    }

    private final b_2 listener;
    private final ListView list;
    private final int position;
    d_2 queue;

    private e(a_2 builder) {
        super(builder);
        listener = builder.e;
        list = builder.f_3;
        position = builder.g;
    }

    /** isVisible */
    public static boolean a(Activity activity) {
        return isVisible(activity);
    }

    /** hideCurrent */
    public static void b(Activity activity) {
        hideCurrent(activity);
    }

    /** show; a list row is first scrolled to the top of its list. */
    public void a() {
        if (list == null || c()) {
            show();
            return;
        }
        list.setSelection(position);
        list.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /** Whether the overlay with this id was shown before. */
    public boolean a(String showcaseId) {
        return wasShown(showcaseId);
    }

    /** isShownBefore */
    public boolean c() {
        return wasShown(id);
    }

    @Override
    protected View target() {
        return list == null ? super.target() : list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Override
    protected void skipped() {
        if (listener != null) {
            listener.b(id);
        }
        if (queue != null) {
            queue.next(false);
        }
    }

    @Override
    protected void dismissed(boolean byBack) {
        if (listener != null) {
            if (byBack) {
                listener.b(id);
            } else {
                listener.a(id);
            }
        }
        if (queue != null) {
            queue.next(byBack);
        }
    }
}
