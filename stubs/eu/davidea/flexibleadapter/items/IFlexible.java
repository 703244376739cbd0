// Stand-in for FlexibleAdapter's IFlexible: what the adapter asks of every item.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isDraggable();

    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);

    // Whether replacing this item by an equal one must rebind its row.
    boolean shouldNotifyChange(IFlexible newItem);
}
