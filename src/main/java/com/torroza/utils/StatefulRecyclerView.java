package com.torroza.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The event list's RecyclerView. Its id in the layout lets the framework keep its scroll
 * position when the screen's view is made again.
 */
public class StatefulRecyclerView extends RecyclerView {
    public StatefulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
