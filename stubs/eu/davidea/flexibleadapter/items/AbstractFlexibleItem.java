// Stand-in for FlexibleAdapter's AbstractFlexibleItem: the flags every item carries.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    boolean hidden;
    boolean draggable;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    // The stand-in has no selection mode, so every item is already unselectable.
    public void setSelectable(boolean selectable) {
    }

    // No item is ever disabled here.
    public boolean isEnabled() {
        return true;
    }

    public boolean shouldNotifyChange(IFlexible newItem) {
        return true;
    }
}
