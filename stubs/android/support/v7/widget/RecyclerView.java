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
    Adapter adapter;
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

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.mObservable.rv = null;
        }
        while (!holders.isEmpty()) {
            drop(0, false);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.mObservable.rv = this;
        }
        stale = true;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.mWidth = getWidth();
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setItemAnimator(DefaultItemAnimator itemAnimator) {
        animator = itemAnimator;
    }

    // The divider is drawn between rows by the row box.
    public void addItemDecoration(DividerItemDecoration decoration) {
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
            layout.mWidth = w;
        }
    }

    // One holder per item; a holder already at a place is rebound when its view type still fits.
    void fill() {
        stale = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int p = 0; p < count; p++) {
            if (p < holders.size() && holders.get(p).type == adapter.getItemViewType(p)) {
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
        int type = adapter.getItemViewType(p);
        ViewHolder holder = adapter.onCreateViewHolder(box, type);
        holder.type = type;
        holders.add(p, holder);
        box.addView(holder.itemView, p);
        bind(holder, p, null);
        return holder;
    }

    void bind(ViewHolder holder, int p, Object payload) {
        holder.pos = p;
        adapter.onBindViewHolder(holder, p, payload == null ? Collections.emptyList() : Collections.singletonList(payload));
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
        adapter.onViewRecycled(holder);
    }

    void renumber() {
        for (int k = 0; k < holders.size(); k++) {
            holders.get(k).pos = k;
        }
    }

    // Structural changes apply at once once rows exist; before that the pending full layout covers them.
    // Counts are capped by the adapter's, so a change notified twice is applied once.
    void inserted(int p, int n) {
        for (int k = 0; !stale && k < n && holders.size() < adapter.getItemCount(); k++) {
            ViewHolder holder = add(Math.min(p + k, holders.size()));
            if (animator != null && isShown()) {
                animator.animateAdd(holder);
            }
        }
        renumber();
    }

    void removed(int p, int n) {
        for (int k = 0; !stale && k < n && holders.size() > adapter.getItemCount() && p < holders.size(); k++) {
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

        public void notifyChanged() {
            if (rv != null && !rv.stale) {
                rv.fill();
            }
        }

        public void notifyItemRangeChanged(int position, int count, Object payload) {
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

    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        // getItemViewType under its shrunk name, for a caller that keeps it
        public int a(int position) {
            return getItemViewType(position);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        // The holder's row has left the list.
        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            mObservable.notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int pos = -1;
        int type;

        public ViewHolder(View view) {
            itemView = view;
        }

        // -1 once the row has left the list.
        public int getAdapterPosition() {
            return pos;
        }
    }

    public static class LayoutManager {
        // the list's width in pixels
        int mWidth;
        // Every row is laid out at once here, so nothing is prefetched either way.
        boolean mItemPrefetchEnabled = true;

        public int getWidth() {
            return mWidth;
        }

        public final void setItemPrefetchEnabled(boolean enabled) {
            mItemPrefetchEnabled = enabled;
        }
    }

    // The layout state.
    public static class State {
    }
}
