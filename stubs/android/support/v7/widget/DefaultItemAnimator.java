// Stand-in for the support library's DefaultItemAnimator: rows fade in when added and fade out when removed.
package android.support.v7.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class DefaultItemAnimator {
    // Plays the entry of a row just inserted.
    public void animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(120L).setListener(new DefaultAddVpaListener(holder)).start();
    }

    // Plays the exit of a row whose item is gone; the row is let go when it ends.
    public void animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().alpha(0f).setDuration(120L).setListener(new DefaultRemoveVpaListener(holder)).start();
    }

    // Ends an entry: the row is left at rest.
    protected class DefaultAddVpaListener extends AnimatorListenerAdapter {
        final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            View view = holder.itemView;
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.animate().setListener(null);
        }
    }

    // Ends an exit: the row is reset and taken out of the overlay that drew it.
    protected class DefaultRemoveVpaListener extends AnimatorListenerAdapter {
        final RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            View view = holder.itemView;
            view.animate().setListener(null);
            view.setAlpha(1f);
            view.setTranslationX(0f);
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
