/*
 * Item animator that slides added rows in from the right and removed rows out to the right, each
 * over 700 ms with an overshoot. Added rows are first moved one root-view width to the right, then
 * animate back to 0 with a start delay of 150 ms per position. Removed rows move right by the root
 * width with an anticipate-overshoot curve.
 */
package com.torroza.sort;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

public final class OvershootAnimator extends FlexibleItemAnimator {

    private final float tension;

    public OvershootAnimator() {
        tension = 2f;
    }

    // Variant with a lower overshoot tension
    public OvershootAnimator(byte lowTension)
    {
        tension = 1.2f;
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder)
    {
        ViewCompat.animate(holder.itemView).translationX((float) holder.itemView.getRootView().getWidth()).setDuration(700L)
                .setInterpolator(new AnticipateOvershootInterpolator(tension))
                .setListener(new DefaultRemoveVpaListener(holder)).start();
    }

    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder)
    {
        // Puts the row one root width to the right before the add animation starts, so it begins
        // off screen.
        ViewCompat.setTranslationX(holder.itemView, (float) holder.itemView.getRootView().getWidth());
        return true;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position)
    {
        // Example: the row at position 4 starts after 4 × 150 = 600 ms, so rows enter one after
        // another.
        ViewCompat.animate(holder.itemView).translationX(0f).setDuration(700L).setStartDelay(position * 150L)
                .setInterpolator(new OvershootInterpolator(tension))
                .setListener(new DefaultAddVpaListener(holder)).start();
    }

}
