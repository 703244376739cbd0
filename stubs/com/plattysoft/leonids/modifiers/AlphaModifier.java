// Stand-in for the Leonids particle system's AlphaModifier: it fades particles out.
package com.plattysoft.leonids.modifiers;

import android.view.animation.Interpolator;

import com.plattysoft.leonids.Particle;

public class AlphaModifier {

    private final long startMillis;
    private final long endMillis;
    private final Interpolator interpolator;

    /** Fades from opaque at startMillis to transparent at endMillis of a particle's life. */
    public AlphaModifier(long startMillis, long endMillis, Interpolator interpolator) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.interpolator = interpolator;
    }

    public void apply(Particle particle, long age) {
        if (age >= endMillis) {
            particle.alpha = 0;
        } else if (age > startMillis) {
            float done = interpolator.getInterpolation((float) (age - startMillis) / (endMillis - startMillis));
            particle.alpha = (int) (255 * (1 - done));
        }
    }
}
