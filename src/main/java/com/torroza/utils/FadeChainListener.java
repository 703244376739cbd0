/*
 * Chains two views. When the animation it listens to ends, the first view is set GONE, and the
 * second fades in over 200 ms and becomes VISIBLE. ViewAnimator.crossFade attaches it to a
 * fade-out of the outgoing view.
 */
package com.torroza.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FadeChainListener implements Animation.AnimationListener {
    final int duration;
    final View nextView;
    final View view;

    FadeChainListener(View view, View nextView) {
        this.view = view;
        this.nextView = nextView;
        duration = 200;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        this.nextView.startAnimation(fadeIn);
        fadeIn.setDuration(this.duration);
        this.nextView.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
