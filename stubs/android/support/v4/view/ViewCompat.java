// Stand-in for the support library's ViewCompat, on View and ViewPropertyAnimator.
package android.support.v4.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class ViewCompat {
    /**
     * A new wrapper on each call, where the support library keeps one per view.
     */
    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view.animate());
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static final class ViewPropertyAnimatorCompat {
        final ViewPropertyAnimator animator;

        ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
            this.animator = animator;
        }

        public ViewPropertyAnimatorCompat translationX(float translationX) {
            animator.translationX(translationX);
            return this;
        }

        public ViewPropertyAnimatorCompat setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public ViewPropertyAnimatorCompat setStartDelay(long delay) {
            animator.setStartDelay(delay);
            return this;
        }

        public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        /**
         * Takes the framework Animator.AnimatorListener, where the support library takes its own
         * ViewPropertyAnimatorListener.
         */
        public ViewPropertyAnimatorCompat setListener(Animator.AnimatorListener listener) {
            animator.setListener(listener);
            return this;
        }

        public void start() {
            animator.start();
        }
    }
}
