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
    protected boolean j_() {
        return false;
    }

    /**
     * Toggles the expansion of the item at this holder's position.
     */
    protected void u() {
        int position = d();
        if (FlexibleAdapter.c(mAdapter.i(position))) {
            d(position);
        } else {
            c(position);
        }
    }

    protected void c(int position) {
        mAdapter.a(position, j_());
    }

    protected void d(int position) {
        mAdapter.collapse(position, j_());
    }

    @Override
    public void onClick(View view) {
        u();
        super.onClick(view);
    }
}
