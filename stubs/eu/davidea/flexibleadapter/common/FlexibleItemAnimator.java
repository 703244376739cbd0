// Stand-in for FlexibleAdapter's FlexibleItemAnimator: the default item animator with overridable add and remove steps.
package eu.davidea.flexibleadapter.common;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class FlexibleItemAnimator extends DefaultItemAnimator {
    @Override
    public void animateAdd(RecyclerView.ViewHolder holder) {
        if (h(holder)) {
            a(holder, holder.d());
        } else {
            super.animateAdd(holder);
        }
    }

    @Override
    public void animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setStartDelay(0L);
        g(holder);
    }

    // animateRemoveImpl: plays the exit; it ends through a DefaultRemoveVpaListener.
    protected void g(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
    }

    // preAnimateAddImpl: readies a row for its entry; true lets a(holder, position) play it.
    protected boolean h(RecyclerView.ViewHolder holder) {
        return false;
    }

    // animateAddImpl: plays the entry readied by h; it ends through a DefaultAddVpaListener.
    protected void a(RecyclerView.ViewHolder holder, int position) {
        super.animateAdd(holder);
    }
}
