// Stand-in for FlexibleAdapter's FlexibleItemAnimator: the default item animator with overridable add and remove steps.
package eu.davidea.flexibleadapter.common;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class FlexibleItemAnimator extends DefaultItemAnimator {
    @Override
    public void animateAdd(RecyclerView.ViewHolder holder) {
        if (preAnimateAddImpl(holder)) {
            animateAddImpl(holder, holder.getAdapterPosition());
        } else {
            super.animateAdd(holder);
        }
    }

    @Override
    public void animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setStartDelay(0L);
        animateRemoveImpl(holder);
    }

    // Plays the exit; it ends through a DefaultRemoveVpaListener.
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
    }

    // Readies a row for its entry; true lets animateAddImpl play it.
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        return false;
    }

    // Plays the entry readied by preAnimateAddImpl; it ends through a DefaultAddVpaListener.
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {
        super.animateAdd(holder);
    }
}
