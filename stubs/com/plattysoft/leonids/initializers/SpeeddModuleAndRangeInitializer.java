// Stand-in for the Leonids particle system's SpeeddModuleAndRangeInitializer: a random speed in any direction.
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public class SpeeddModuleAndRangeInitializer {

    private final float minSpeed;
    private final float maxSpeed;

    /** Speeds in pixels per millisecond. */
    public SpeeddModuleAndRangeInitializer(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    public void init(Particle particle, Random random) {
        float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        double angle = random.nextDouble() * 2 * Math.PI;
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
    }
}
