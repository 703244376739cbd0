// Stand-in for the Leonids ParticleSystem's animator end listener (binary name d_2$2), used by name by the caller.
package com.b.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class d_2$2 extends AnimatorListenerAdapter {

    private final d_2 system;

    public d_2$2(d_2 system) {
        this.system = system;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        system.finish();
    }
}
