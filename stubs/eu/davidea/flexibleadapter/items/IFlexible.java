// Stand-in for FlexibleAdapter's IFlexible under its real name (the code is in b.d_2).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

import eu.davidea.flexibleadapter.b.d_2;

public interface IFlexible<VH extends RecyclerView.ViewHolder> extends d_2<VH> {
}
