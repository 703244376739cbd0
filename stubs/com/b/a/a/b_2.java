// Stand-in for the Leonids particle system's SpeeddInitializer (shrunk name b_2): a random speed in any direction.
package com.b.a.a;

import com.b.a.Particle;

import java.util.Random;

public class b_2 {

    private final float minSpeed;
    private final float maxSpeed;

    /** Speeds in pixels per millisecond. */
    public b_2(float minSpeed, float maxSpeed) {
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
