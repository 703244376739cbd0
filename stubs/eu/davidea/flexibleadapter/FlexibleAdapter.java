// Stand-in for FlexibleAdapter 5 (also spelled b_2): a RecyclerView adapter over flexible items with expandable headers, search filtering, moves and dragging.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import eu.davidea.flexibleadapter.b.d_2;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FlexibleAdapter<T extends d_2> extends RecyclerView.a_2<RecyclerView.ViewHolder> {
    // OnItemClickListener: d(position) is onItemClick.
    public interface i {
        boolean d(int position);
    }

    // OnItemMoveListener: b is shouldMoveItem, c(from, to) onItemMove, c(state) onActionStateChanged (2 drag, 0 idle).
    public interface k {
        boolean b(int from, int to);

        void c(int from, int to);

        void c(int actionState);
    }

    // mItems: the items shown, in order.
    public List<T> l;
    // mSearchText and mOldSearchText.
    public String A = "";
    public String B = "";
    // headersShown
    public boolean w;
    // Entry animation: f animates rows as they first show, g only once per position, e again when scrolling back,
    // d staggers rows by j ms; i is the initial delay, k the duration and c the interpolator.
    public boolean f;
    public boolean g;
    public boolean e;
    public boolean d;
    public long i;
    public long j = 100L;
    public long k = 300L;
    public Interpolator c = new LinearInterpolator();
    // Kept as set (autoScrollOnExpand, animateToLimit, notifyMoveOfFilteredItems, autoCollapseOnExpand, animate,
    // multiRange): the stand-in neither scrolls nor collapses by itself, and notifies every change one by one.
    public boolean E;
    public boolean C;
    public int D = Integer.MAX_VALUE;
    public boolean F;
    public boolean h;
    public boolean t;
    // The drag helper, made by j().
    public ItemTouchHelperCallback G;
    public i mItemClickListener;
    public k mItemMoveListener;
    int lastAnimated = -1;
    int step;

    public FlexibleAdapter(List<T> items) {
        l = new ArrayList<>(items);
    }

    @Override
    public int a() {
        return l.size();
    }

    // getItem, or null off the list.
    public T i(int position) {
        return position >= 0 && position < l.size() ? l.get(position) : null;
    }

    // The view type is the item's layout.
    @Override
    public int a(int position) {
        return l.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        for (T item : l) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("No item has layout " + viewType);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        a(holder, position, new ArrayList<Object>());
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        l.get(position).bindViewHolder(this, holder, position, payloads);
        if (f && holder instanceof FlexibleViewHolder && (position > lastAnimated || e && !g)) {
            List<Animator> animators = new ArrayList<>();
            ((FlexibleViewHolder) holder).a(animators);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setInterpolator(c);
            set.setDuration(k);
            set.setStartDelay(i + (d ? step * j : 0L));
            set.start();
            lastAnimated = Math.max(lastAnimated, position);
            // Rows bound in one go are staggered; the count starts again once they are all bound.
            if (step++ == 0) {
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        step = 0;
                    }
                });
            }
        }
    }

    // updateItem: the row is rebound when the old item says the change shows.
    public void a(int position, T item) {
        T old = l.set(position, item);
        if (old.shouldNotifyChange((IFlexible) item)) {
            a.a(position, 1, null);
        }
    }

    // addItem
    public void b(int position, T item) {
        l.add(position, item);
        c(position);
    }

    // removeItem
    public void l(int position) {
        l.remove(position);
        d(position);
    }

    // isHeader
    public static boolean b(d_2 item) {
        return item instanceof IHeader;
    }

    // isExpanded
    public static boolean c(d_2 item) {
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    // getExpandableOf: the expandable item whose sub-items hold child.
    public T e(T child) {
        for (T item : l) {
            if (item instanceof IExpandable) {
                List<?> subItems = ((IExpandable) item).getSubItems();
                if (subItems != null && subItems.contains(child)) {
                    return item;
                }
            }
        }
        return null;
    }

    // expand(position, notifyParent)
    public int a(int position, boolean notifyParent) {
        return a(position, false, notifyParent);
    }

    // expand: shows under the item at position those of its unhidden sub-items not shown yet. With init (while the
    // list is being built) nothing is notified. notifyParent rebinds the item with EXPANDED when it opens.
    public int a(int position, boolean init, boolean notifyParent) {
        T item = i(position);
        List<?> subItems = item instanceof IExpandable ? ((IExpandable) item).getSubItems() : null;
        if (subItems == null || subItems.isEmpty()) {
            return 0;
        }
        int end = shownEnd(position, subItems);
        List<T> added = new ArrayList<>();
        for (Object sub : subItems) {
            if (!l.subList(position + 1, end).contains(sub) && !((d_2) sub).f()) {
                added.add((T) sub);
            }
        }
        l.addAll(end, added);
        IExpandable expandable = (IExpandable) item;
        boolean opened = !expandable.isExpanded();
        expandable.setExpanded(true);
        if (!init) {
            a.notifyItemRangeInserted(end, added.size());
            if (notifyParent && opened) {
                a.a(position, 1, Payload.EXPANDED);
            }
        }
        return added.size();
    }

    // collapse: takes the sub-items shown under the item at position off the list.
    public int collapse(int position, boolean notifyParent) {
        T item = i(position);
        if (!c(item)) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        List<?> subItems = expandable.getSubItems();
        int count = subItems == null ? 0 : shownEnd(position, subItems) - position - 1;
        l.subList(position + 1, position + 1 + count).clear();
        expandable.setExpanded(false);
        a.notifyItemRangeRemoved(position + 1, count);
        if (notifyParent) {
            a.a(position, 1, Payload.COLLAPSED);
        }
        return count;
    }

    // The end of the run of sub-items shown right under position.
    int shownEnd(int position, List<?> subItems) {
        int end = position + 1;
        while (end < l.size() && subItems.contains(l.get(end))) {
            end++;
        }
        return end;
    }

    // showAllHeaders: puts each section's header, if missing, above its first item.
    public void f() {
        for (int p = 0; p < l.size(); p++) {
            IHeader header = l.get(p) instanceof ISectionable ? ((ISectionable) l.get(p)).getHeader() : null;
            if (header != null && !l.contains(header)) {
                header.b(false);
                l.add(p, (T) header);
                c(p++);
            }
        }
        w = true;
    }

    // hasNewSearchText
    public boolean a(String text) {
        return !B.equalsIgnoreCase(text);
    }

    // hasSearchText
    public boolean i() {
        return A != null && !A.isEmpty();
    }

    // filterItems: shows the items of all that match the search text through their own filter(). An expandable
    // matches when one of its sub-items does; it is then shown expanded with the matching ones only.
    public void a(List<T> all) {
        List<T> shown = new ArrayList<>();
        for (T item : all) {
            List<?> subItems = item instanceof IExpandable ? ((IExpandable) item).getSubItems() : null;
            boolean subMatch = false;
            if (subItems != null) {
                for (Object sub : subItems) {
                    ((d_2) sub).b(!matches((d_2) sub));
                    subMatch |= !((d_2) sub).f();
                }
                if (i()) {
                    ((IExpandable) item).setExpanded(subMatch);
                }
            }
            if (subMatch || matches(item)) {
                shown.add(item);
                if (c(item)) {
                    for (Object sub : subItems) {
                        if (!((d_2) sub).f()) {
                            shown.add((T) sub);
                        }
                    }
                }
            }
        }
        B = A;
        show(shown);
    }

    boolean matches(d_2 item) {
        return !i() || item instanceof IFilterable && ((IFilterable) item).filter(A);
    }

    // Turns the shown list into items: gone ones are removed, new ones inserted and kept ones rebound with FILTER.
    void show(List<T> items) {
        for (int p = l.size() - 1; p >= 0; p--) {
            if (!items.contains(l.get(p))) {
                l.remove(p);
                d(p);
            }
        }
        for (int p = 0; p < items.size(); p++) {
            int q = l.indexOf(items.get(p));
            if (q == p) {
                l.set(p, items.get(p));
                a.a(p, 1, Payload.FILTER);
            } else {
                if (q > p) {
                    l.remove(q);
                    d(q);
                }
                l.add(p, items.get(p));
                c(p);
            }
        }
    }

    // onSaveInstanceState / onRestoreInstanceState: the search text.
    public void a(Bundle outState) {
        outState.putString("FlexibleAdapter.search", A);
    }

    public void b(Bundle savedState) {
        A = savedState.getString("FlexibleAdapter.search", A);
    }

    // addListener: takes the click and move listeners the object implements.
    public void a(Object listener) {
        if (listener instanceof i) {
            mItemClickListener = (i) listener;
        }
        if (listener instanceof k) {
            mItemMoveListener = (k) listener;
        }
    }

    // initializeItemTouchHelper
    public void j() {
        if (G == null) {
            G = new ItemTouchHelperCallback(this);
        }
    }

    // isHandleDragEnabled
    public boolean l() {
        return G != null && G.handleDrag;
    }

    // getRecyclerView
    public RecyclerView o() {
        return a.rv;
    }
}
