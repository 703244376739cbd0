// Stand-in for the Leonids ParticleSystem's animator update listener (binary name d_2$1), used by name by the caller.
package com.b.a;

import android.animation.ValueAnimator;

public class d_2$1 implements ValueAnimator.AnimatorUpdateListener {

    private final d_2 system;

    public d_2$1(d_2 system) {
        this.system = system;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        system.update((Integer) animation.getAnimatedValue());
    }
}
