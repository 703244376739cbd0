// Stand-in for FlexibleAdapter 5: a RecyclerView adapter over flexible items with expandable headers, search filtering, moves and dragging.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    // onActionStateChanged gets 2 when a drag starts and 0 when it ends.
    public interface OnItemMoveListener {
        boolean shouldMoveItem(int from, int to);

        void onItemMove(int from, int to);

        void onActionStateChanged(int actionState);
    }

    // The items shown, in order.
    public List<T> mItems;
    public String mSearchText = "";
    public String mOldSearchText = "";
    public boolean headersShown;
    // Entry animation: shouldAnimate animates rows as they first show, onlyEntryAnimation only once per position,
    // isReverseEnabled again when scrolling back, entryStep staggers rows by mStepDelay ms.
    public boolean shouldAnimate;
    public boolean onlyEntryAnimation;
    public boolean isReverseEnabled;
    public boolean entryStep;
    public long mInitialDelay;
    public long mStepDelay = 100L;
    public long mDuration = 300L;
    public Interpolator mInterpolator = new LinearInterpolator();
    // Kept as set: the stand-in neither scrolls nor collapses by itself, and notifies every change one by one.
    public boolean scrollOnExpand;
    public boolean notifyMoveOfFilteredItems;
    public int mAnimateToLimit = Integer.MAX_VALUE;
    public boolean collapseOnExpand;
    public boolean animateFromObserver;
    public boolean multiRange;
    // The drag helper, made by initializeItemTouchHelper().
    public ItemTouchHelperCallback mItemTouchHelperCallback;
    public OnItemClickListener mItemClickListener;
    public OnItemMoveListener mItemMoveListener;
    int lastAnimated = -1;
    int step;

    public FlexibleAdapter(List<T> items) {
        mItems = new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // The item at position, or null off the list.
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    // The view type is the item's layout.
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("No item has layout " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
        if (shouldAnimate && holder instanceof FlexibleViewHolder && (position > lastAnimated || isReverseEnabled && !onlyEntryAnimation)) {
            List<Animator> animators = new ArrayList<>();
            ((FlexibleViewHolder) holder).scrollAnimators(animators);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setInterpolator(mInterpolator);
            set.setDuration(mDuration);
            set.setStartDelay(mInitialDelay + (entryStep ? step * mStepDelay : 0L));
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

    // The row is rebound when the old item says the change shows.
    public void updateItem(int position, T item) {
        T old = mItems.set(position, item);
        if (old.shouldNotifyChange((IFlexible) item)) {
            notifyItemRangeChanged(position, 1, null);
        }
    }

    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public static boolean isHeader(IFlexible item) {
        return item instanceof IHeader;
    }

    public static boolean isExpanded(IFlexible item) {
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    // The expandable item whose sub-items hold child.
    public T getExpandableOf(T child) {
        for (T item : mItems) {
            if (item instanceof IExpandable) {
                List<?> subItems = ((IExpandable) item).getSubItems();
                if (subItems != null && subItems.contains(child)) {
                    return item;
                }
            }
        }
        return null;
    }

    public int expand(int position, boolean notifyParent) {
        return expand(position, false, notifyParent);
    }

    // Shows under the item at position those of its unhidden sub-items not shown yet. With init (while the
    // list is being built) nothing is notified. notifyParent rebinds the item with EXPANDED when it opens.
    public int expand(int position, boolean init, boolean notifyParent) {
        T item = getItem(position);
        List<?> subItems = item instanceof IExpandable ? ((IExpandable) item).getSubItems() : null;
        if (subItems == null || subItems.isEmpty()) {
            return 0;
        }
        int end = shownEnd(position, subItems);
        List<T> added = new ArrayList<>();
        for (Object sub : subItems) {
            if (!mItems.subList(position + 1, end).contains(sub) && !((IFlexible) sub).isHidden()) {
                added.add((T) sub);
            }
        }
        mItems.addAll(end, added);
        IExpandable expandable = (IExpandable) item;
        boolean opened = !expandable.isExpanded();
        expandable.setExpanded(true);
        if (!init) {
            notifyItemRangeInserted(end, added.size());
            if (notifyParent && opened) {
                notifyItemRangeChanged(position, 1, Payload.EXPANDED);
            }
        }
        return added.size();
    }

    // Takes the sub-items shown under the item at position off the list.
    public int collapse(int position, boolean notifyParent) {
        T item = getItem(position);
        if (!isExpanded(item)) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        List<?> subItems = expandable.getSubItems();
        int count = subItems == null ? 0 : shownEnd(position, subItems) - position - 1;
        mItems.subList(position + 1, position + 1 + count).clear();
        expandable.setExpanded(false);
        notifyItemRangeRemoved(position + 1, count);
        if (notifyParent) {
            notifyItemRangeChanged(position, 1, Payload.COLLAPSED);
        }
        return count;
    }

    // The end of the run of sub-items shown right under position.
    int shownEnd(int position, List<?> subItems) {
        int end = position + 1;
        while (end < mItems.size() && subItems.contains(mItems.get(end))) {
            end++;
        }
        return end;
    }

    // Puts each section's header, if missing, above its first item.
    public void showAllHeaders() {
        for (int p = 0; p < mItems.size(); p++) {
            IHeader header = mItems.get(p) instanceof ISectionable ? ((ISectionable) mItems.get(p)).getHeader() : null;
            if (header != null && !mItems.contains(header)) {
                header.setHidden(false);
                mItems.add(p, (T) header);
                notifyItemInserted(p++);
            }
        }
        headersShown = true;
    }

    public boolean hasNewSearchText(String text) {
        return !mOldSearchText.equalsIgnoreCase(text);
    }

    public boolean hasSearchText() {
        return mSearchText != null && !mSearchText.isEmpty();
    }

    // Shows the items of all that match the search text through their own filter(). An expandable
    // matches when one of its sub-items does; it is then shown expanded with the matching ones only.
    public void filterItems(List<T> all) {
        List<T> shown = new ArrayList<>();
        for (T item : all) {
            List<?> subItems = item instanceof IExpandable ? ((IExpandable) item).getSubItems() : null;
            boolean subMatch = false;
            if (subItems != null) {
                for (Object sub : subItems) {
                    ((IFlexible) sub).setHidden(!matches((IFlexible) sub));
                    subMatch |= !((IFlexible) sub).isHidden();
                }
                if (hasSearchText()) {
                    ((IExpandable) item).setExpanded(subMatch);
                }
            }
            if (subMatch || matches(item)) {
                shown.add(item);
                if (isExpanded(item)) {
                    for (Object sub : subItems) {
                        if (!((IFlexible) sub).isHidden()) {
                            shown.add((T) sub);
                        }
                    }
                }
            }
        }
        mOldSearchText = mSearchText;
        show(shown);
    }

    boolean matches(IFlexible item) {
        return !hasSearchText() || item instanceof IFilterable && ((IFilterable) item).filter(mSearchText);
    }

    // Turns the shown list into items: gone ones are removed, new ones inserted and kept ones rebound with FILTER.
    void show(List<T> items) {
        for (int p = mItems.size() - 1; p >= 0; p--) {
            if (!items.contains(mItems.get(p))) {
                mItems.remove(p);
                notifyItemRemoved(p);
            }
        }
        for (int p = 0; p < items.size(); p++) {
            int q = mItems.indexOf(items.get(p));
            if (q == p) {
                mItems.set(p, items.get(p));
                notifyItemRangeChanged(p, 1, Payload.FILTER);
            } else {
                if (q > p) {
                    mItems.remove(q);
                    notifyItemRemoved(q);
                }
                mItems.add(p, items.get(p));
                notifyItemInserted(p);
            }
        }
    }

    // The search text is saved and restored.
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FlexibleAdapter.search", mSearchText);
    }

    public void onRestoreInstanceState(Bundle savedState) {
        mSearchText = savedState.getString("FlexibleAdapter.search", mSearchText);
    }

    // Takes the click and move listeners the object implements.
    public void addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemMoveListener) {
            mItemMoveListener = (OnItemMoveListener) listener;
        }
    }

    public void initializeItemTouchHelper() {
        if (mItemTouchHelperCallback == null) {
            mItemTouchHelperCallback = new ItemTouchHelperCallback(this);
        }
    }

    public boolean isHandleDragEnabled() {
        return mItemTouchHelperCallback != null && mItemTouchHelperCallback.handleDrag;
    }

    public RecyclerView getRecyclerView() {
        return mObservable.rv;
    }
}
