package com.torroza.sort;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * The view holder of an expandable item: a click toggles it, expanding or collapsing its
 * sub-items.
 */
public abstract class ExpandableViewHolder extends FlexibleViewHolder {
    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    /**
     * Whether the header is told when it expands or collapses.
     */
    protected boolean shouldNotifyParentOnClick() {
        return false;
    }

    /**
     * Toggles the expansion of the item at this holder's position.
     */
    protected void toggleExpansion() {
        int position = getAdapterPosition();
        if (FlexibleAdapter.isExpanded(mAdapter.getItem(position))) {
            collapseView(position);
        } else {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        mAdapter.expand(position, shouldNotifyParentOnClick());
    }

    protected void collapseView(int position) {
        mAdapter.collapse(position, shouldNotifyParentOnClick());
    }

    @Override
    public void onClick(View view) {
        toggleExpansion();
        super.onClick(view);
    }
}
