// Stand-in for FlexibleAdapter's ItemTouchHelperCallback (the adapter's mItemTouchHelperCallback): drags a row up and down by long press or by its handle.
package eu.davidea.flexibleadapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Reads raw touch events itself and tracks one drag at a time, unlike FlexibleAdapter's
 * ItemTouchHelperCallback, which extends RecyclerView's ItemTouchHelper.Callback and leaves moving
 * the row to ItemTouchHelper; this stub also has no swiping.
 */
public final class ItemTouchHelperCallback {
    final FlexibleAdapter adapter;
    boolean longPressDrag;
    boolean handleDrag;
    FlexibleViewHolder dragged;
    float y0;
    boolean moved;

    ItemTouchHelperCallback(FlexibleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDrag = enabled;
    }

    public void setHandleDragEnabled(boolean enabled) {
        handleDrag = enabled;
    }

    // Lifts the row of a draggable item; the touches that follow move it.
    public boolean startDrag(FlexibleViewHolder holder, boolean byHandle) {
        IFlexible item = adapter.getItem(holder.getAdapterPosition());
        if (dragged != null || item == null || !item.isDraggable() || !(byHandle ? handleDrag : longPressDrag)) {
            return false;
        }
        dragged = holder;
        moved = false;
        holder.itemView.getParent().requestDisallowInterceptTouchEvent(true);
        holder.itemView.setTranslationZ(holder.getActivationElevation());
        if (adapter.mItemMoveListener != null) {
            adapter.mItemMoveListener.onActionStateChanged(2);
        }
        return true;
    }

    // The row follows the finger; past half a neighbour the item swaps with it, if the move listener agrees.
    // A touch on the handle that never moves stays a plain tap.
    public boolean onTouch(FlexibleViewHolder holder, View view, boolean onHandle, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            y0 = event.getRawY();
            if (onHandle) {
                startDrag(holder, true);
            }
            return false;
        }
        if (holder != dragged) {
            return false;
        }
        View row = holder.itemView;
        float dy = event.getRawY() - y0;
        if (action == MotionEvent.ACTION_MOVE) {
            if (!moved && Math.abs(dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                moved = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                view.onTouchEvent(cancel);
                cancel.recycle();
            }
            int from = holder.getAdapterPosition();
            int to = dy > 0 ? from + 1 : from - 1;
            View next = to >= 0 && to < adapter.getItemCount() ? ((ViewGroup) row.getParent()).getChildAt(to) : null;
            if (next != null && Math.abs(dy) > next.getHeight() / 2f
                    && (adapter.mItemMoveListener == null || adapter.mItemMoveListener.shouldMoveItem(from, to))) {
                adapter.mItems.add(to, adapter.mItems.remove(from));
                adapter.notifyItemMoved(from, to);
                if (adapter.mItemMoveListener != null) {
                    adapter.mItemMoveListener.onItemMove(from, to);
                }
                y0 += dy > 0 ? next.getHeight() : -next.getHeight();
            }
            row.setTranslationY(event.getRawY() - y0);
            return moved;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            row.setTranslationY(0f);
            row.setTranslationZ(0f);
            dragged = null;
            if (adapter.mItemMoveListener != null) {
                adapter.mItemMoveListener.onActionStateChanged(0);
            }
        }
        return moved;
    }
}
