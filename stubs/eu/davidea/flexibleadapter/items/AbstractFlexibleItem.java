// Stand-in for FlexibleAdapter's AbstractFlexibleItem under its real name (the code is in b.a_2).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

import eu.davidea.flexibleadapter.b.a_2;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> extends a_2<VH> implements IFlexible<VH> {
}
