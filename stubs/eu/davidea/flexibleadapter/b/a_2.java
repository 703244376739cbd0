// Stand-in for FlexibleAdapter's AbstractFlexibleItem under its shrunk name a_2: the flags every item carries.
package eu.davidea.flexibleadapter.b;

import android.support.v7.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.IFlexible;

public abstract class a_2<VH extends RecyclerView.ViewHolder> implements d_2<VH> {
    boolean hidden;
    boolean draggable;

    public boolean f() {
        return hidden;
    }

    public void b(boolean hidden) {
        this.hidden = hidden;
    }

    // setDraggable
    public void c(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    // setSelectable(false): the stand-in has no selection mode, so every item is already unselectable.
    public void h() {
    }

    // isEnabled: no item is ever disabled here.
    public boolean e() {
        return true;
    }

    public boolean shouldNotifyChange(IFlexible newItem) {
        return true;
    }
}
