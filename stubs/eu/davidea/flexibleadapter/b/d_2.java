// Stand-in for FlexibleAdapter's IFlexible under its shrunk name d_2: what the adapter asks of every item.
package eu.davidea.flexibleadapter.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

public interface d_2<VH extends RecyclerView.ViewHolder> {
    // isHidden
    boolean f();

    // setHidden
    void b(boolean hidden);

    boolean isDraggable();

    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);

    // Whether replacing this item by an equal one must rebind its row.
    boolean shouldNotifyChange(IFlexible newItem);
}
