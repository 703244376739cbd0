/*
 * Static helpers that show, hide and swap views using property animations, alpha animations and,
 * on Lollipop and later, a circular reveal. slideInWithDelay and fadeOutAndHide post their work to
 * a Handler on the calling thread's looper, so it runs after the current message finishes.
 * crossFade hands the second half of the swap to FadeChainListener. circularReveal can dismiss a
 * dialog when its hide animation ends.
 */
package com.torroza.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;

import com.torroza.mohasebe.R;

public final class ViewAnimator {
    /**
     * Starting Y offset in pixels for slideInWithDelay, 300 pixels above the final position.
     */
    private static int hiddenTranslation = -300;

    /**
     * A delay of -1 asks for a plain fade-in instead of the slide, and so does any API below 14.
     */
    public static void slideInWithDelay(final View view, final int duration, final int delay) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public final void run() {
                if (delay != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setTranslationY(hiddenTranslation);
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    // A ViewPropertyAnimator starts by itself, so no start call is needed.
                    // OvershootInterpolator(1.0f) makes the view pass 0 slightly and settle back.
                    view.animate().translationY(0.0f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.0f)).setStartDelay(delay);
                    return;
                }
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(duration);
                view.startAnimation(fadeIn);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void fadeOutAndHide(final View view, final int duration) {
        // Only a VISIBLE view is faded; views already hidden or gone are left alone.
        if (view.getVisibility() == View.VISIBLE) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public final void run() {
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(duration);
                    view.startAnimation(fadeOut);
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The incoming view appears only when the 200 ms fade-out ends, through FadeChainListener.
     */
    public static void crossFade(View outgoingView, View incomingView) {
        int duration = 200;
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(new FadeChainListener(outgoingView, incomingView));
        outgoingView.startAnimation(fadeOut);
    }

    /**
     * pixels is the starting offset on Y when up is true, otherwise on X, and the view returns to
     * 0 over 250 ms after delay. Below API 14 nothing changes, so a hidden view stays hidden.
     */
    public static void slideIn(View view, boolean up, int pixels, int delay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (up) {
                view.setTranslationY(pixels);
            } else {
                view.setTranslationX(pixels);
            }
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
            if (up) {
                view.animate().translationY(0.0f).setDuration(250).setInterpolator(new OvershootInterpolator(1.0f)).setStartDelay(delay);
            } else {
                view.animate().translationX(0.0f).setDuration(250).setInterpolator(new OvershootInterpolator(1.0f)).setStartDelay(delay);
            }
        }
    }

    /**
     * When reveal is true, a circle grows over the myDialog view. When false, it shrinks, then
     * dismisses the dialog and makes the view INVISIBLE. Below API 21, hiding dismisses at once
     * and revealing does nothing.
     */
    public static void circularReveal(final View view, final boolean reveal, final android.support.v7.app.AlertDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View shield = view.findViewById(R.id.myDialog);
            // These sizes come from the last layout; before the view is laid out they are 0 and
            // the circle has a radius of 0.
            final int width = shield.getWidth();
            final int height = shield.getHeight();
            // Distance from the centre to a corner, sqrt((w/2)^2 + (h/2)^2), computed with integer
            // division by 4. Example: width 400 and height 300 give 40000 + 22500 = 62500, so the
            // radius is 250.
            float hypotenuse = (float) Math.sqrt(((width * width) / 4) + ((height * height) / 4));
            Animator anim;
            if (reveal) {
                anim = ViewAnimationUtils.createCircularReveal(shield, width / 2, height / 2, 0.0f, hypotenuse);
                shield.setVisibility(View.VISIBLE);
                anim.start();
                return;
            }
            anim = ViewAnimationUtils.createCircularReveal(shield, width / 2, height / 2, hypotenuse, 0.0f);
            anim.setStartDelay(0);
            anim.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    shield.setVisibility(View.INVISIBLE);
                }
            });
            anim.start();
        } else if (!reveal) {
            dialog.dismiss();
        }
    }

    /**
     * setFillAfter keeps the view at full alpha once the 1200 ms fade ends.
     */
    public static void fadeInView(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        view.startAnimation(fadeIn);
        fadeIn.setDuration(1200);
        fadeIn.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
    }
}
