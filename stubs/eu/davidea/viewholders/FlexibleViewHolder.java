// Stand-in for FlexibleAdapter's FlexibleViewHolder: a view holder that passes its row's clicks, long presses and drag touches to its adapter.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    protected final FlexibleAdapter mAdapter;
    View dragHandle;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setOnTouchListener(this);
    }

    // A touch that starts on this view drags the row, when handle dragging is on.
    protected void setDragHandleView(View view) {
        dragHandle = view;
        view.setOnTouchListener(this);
    }

    // How far the row is lifted while it is dragged.
    public float getActivationElevation() {
        return 0f;
    }

    // Adds the animators that play when the row first shows.
    public void scrollAnimators(List<Animator> animators) {
    }

    @Override
    public void onClick(View view) {
        if (mAdapter.mItemClickListener != null) {
            mAdapter.mItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return mAdapter.mItemTouchHelperCallback != null && mAdapter.mItemTouchHelperCallback.startDrag(this, false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mAdapter.mItemTouchHelperCallback != null && mAdapter.mItemTouchHelperCallback.onTouch(this, view, view == dragHandle, event);
    }
}
