// Stand-in for the support library's ViewCompat (shrunk member names), on View and ViewPropertyAnimator.
package android.support.v4.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class ViewCompat {
    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view.animate());
    }

    // setTranslationX
    public static void a(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static final class ViewPropertyAnimatorCompat {
        final ViewPropertyAnimator animator;

        ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
            this.animator = animator;
        }

        // translationX
        public ViewPropertyAnimatorCompat b(float translationX) {
            animator.translationX(translationX);
            return this;
        }

        // setDuration
        public ViewPropertyAnimatorCompat a(long duration) {
            animator.setDuration(duration);
            return this;
        }

        // setStartDelay
        public ViewPropertyAnimatorCompat b(long delay) {
            animator.setStartDelay(delay);
            return this;
        }

        public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public ViewPropertyAnimatorCompat setListener(Animator.AnimatorListener listener) {
            animator.setListener(listener);
            return this;
        }

        // start
        public void b() {
            animator.start();
        }
    }
}
