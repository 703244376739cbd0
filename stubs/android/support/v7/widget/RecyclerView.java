// Stand-in for the support library's RecyclerView: a vertical scroll view whose rows are view holders the adapter makes and binds.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ScrollView {
    // The rows, in adapter order: box child k is always holders[k].itemView.
    final LinearLayout box = new LinearLayout(getContext());
    final List<ViewHolder> holders = new ArrayList<>();
    a_2 adapter;
    LayoutManager layout;
    DefaultItemAnimator animator = new DefaultItemAnimator();
    // Set until the first measure after setAdapter lays every row out, as the real list does on its first layout.
    boolean stale;

    {
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(a_2 newAdapter) {
        if (adapter != null) {
            adapter.a.rv = null;
        }
        while (!holders.isEmpty()) {
            drop(0, false);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.a.rv = this;
        }
        stale = true;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.D = getWidth();
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setItemAnimator(DefaultItemAnimator itemAnimator) {
        animator = itemAnimator;
    }

    // addItemDecoration: the divider is drawn between rows by the row box.
    public void a(ad decoration) {
        box.setDividerDrawable(decoration.divider);
        box.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    // Every row keeps its holder here, so neither size hint changes anything.
    public void setHasFixedSize(boolean fixed) {
    }

    public void setItemViewCacheSize(int size) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (stale) {
            fill();
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layout != null) {
            layout.D = w;
        }
    }

    // One holder per item; a holder already at a place is rebound when its view type still fits.
    void fill() {
        stale = false;
        int count = adapter == null ? 0 : adapter.a();
        for (int p = 0; p < count; p++) {
            if (p < holders.size() && holders.get(p).type == adapter.a(p)) {
                bind(holders.get(p), p, null);
            } else {
                if (p < holders.size()) {
                    drop(p, false);
                }
                add(p);
            }
        }
        while (holders.size() > count) {
            drop(count, false);
        }
    }

    ViewHolder add(int p) {
        int type = adapter.a(p);
        ViewHolder holder = adapter.a(box, type);
        holder.type = type;
        holders.add(p, holder);
        box.addView(holder.itemView, p);
        bind(holder, p, null);
        return holder;
    }

    void bind(ViewHolder holder, int p, Object payload) {
        holder.pos = p;
        adapter.a(holder, p, payload == null ? Collections.emptyList() : Collections.singletonList(payload));
    }

    // A removed row leaves the layout at once; while it animates out it is drawn in the box's overlay.
    void drop(int p, boolean animate) {
        ViewHolder holder = holders.remove(p);
        holder.pos = -1;
        if (animate && animator != null && isShown()) {
            box.getOverlay().add(holder.itemView);
            animator.animateRemove(holder);
        } else {
            box.removeView(holder.itemView);
        }
        adapter.b(holder);
    }

    void renumber() {
        for (int k = 0; k < holders.size(); k++) {
            holders.get(k).pos = k;
        }
    }

    // Structural changes apply at once once rows exist; before that the pending full layout covers them.
    // Counts are capped by the adapter's, so a change notified twice is applied once.
    void inserted(int p, int n) {
        for (int k = 0; !stale && k < n && holders.size() < adapter.a(); k++) {
            ViewHolder holder = add(Math.min(p + k, holders.size()));
            if (animator != null && isShown()) {
                animator.animateAdd(holder);
            }
        }
        renumber();
    }

    void removed(int p, int n) {
        for (int k = 0; !stale && k < n && holders.size() > adapter.a() && p < holders.size(); k++) {
            drop(p, true);
        }
        renumber();
    }

    // The views in between shift instead of the moved one, which may be under the finger.
    void moved(int from, int to) {
        if (stale || from >= holders.size() || to >= holders.size()) {
            return;
        }
        holders.add(to, holders.remove(from));
        int step = to > from ? 1 : -1;
        for (int k = from; k != to + step; k += step) {
            View view = holders.get(k).itemView;
            if (k != to && box.getChildAt(k) != view) {
                box.removeView(view);
                box.addView(view, k);
            }
        }
        renumber();
    }

    void changed(int p, int n, Object payload) {
        for (int k = p; !stale && k < p + n && k < holders.size(); k++) {
            bind(holders.get(k), k, payload);
        }
    }

    // The adapter's link to its list (mObservable): every notification lands here.
    public static final class AdapterDataObservable {
        // The list the adapter is shown in, or null.
        public RecyclerView rv;

        // notifyChanged
        public void b() {
            if (rv != null && !rv.stale) {
                rv.fill();
            }
        }

        // notifyItemRangeChanged
        public void a(int position, int count, Object payload) {
            if (rv != null) {
                rv.changed(position, count, payload);
            }
        }

        public void notifyItemRangeInserted(int position, int count) {
            if (rv != null) {
                rv.inserted(position, count);
            }
        }

        public void notifyItemRangeRemoved(int position, int count) {
            if (rv != null) {
                rv.removed(position, count);
            }
        }

        public void notifyItemMoved(int from, int to) {
            if (rv != null) {
                rv.moved(from, to);
            }
        }
    }

    // The adapter, under its shrunk name and members.
    public abstract static class a_2<VH extends ViewHolder> {
        public final AdapterDataObservable a = new AdapterDataObservable();

        // getItemCount
        public abstract int a();

        // getItemViewType
        public int a(int position) {
            return 0;
        }

        // onCreateViewHolder
        public abstract VH a(ViewGroup parent, int viewType);

        // onBindViewHolder
        public abstract void a(VH holder, int position);

        // onBindViewHolder with payloads
        public void a(VH holder, int position, List<Object> payloads) {
            a(holder, position);
        }

        // onViewRecycled: the holder's row has left the list.
        public void b(VH holder) {
        }

        // notifyItemInserted
        public void c(int position) {
            a.notifyItemRangeInserted(position, 1);
        }

        // notifyItemRemoved
        public void d(int position) {
            a.notifyItemRangeRemoved(position, 1);
        }
    }

    // The adapter under its real member names.
    public abstract static class Adapter<VH extends ViewHolder> extends a_2<VH> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public final int a() {
            return getItemCount();
        }

        @Override
        public final VH a(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }

        @Override
        public final void a(VH holder, int position) {
            onBindViewHolder(holder, position);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        // itemView under its shrunk name.
        public final View a;
        int pos = -1;
        int type;

        public ViewHolder(View view) {
            itemView = a = view;
        }

        // getAdapterPosition: -1 once the row has left the list.
        public int d() {
            return pos;
        }
    }

    // The view holder under its shrunk name.
    public static class v extends ViewHolder {
        public v(View view) {
            super(view);
        }
    }

    public static class LayoutManager {
        // getWidth(): the list's width in pixels.
        public int D;
        // Item prefetch switch; every row is laid out at once here, so nothing is prefetched either way.
        public boolean w_2 = true;
    }

    // The layout state (State).
    public static class s {
    }
}
