// Stand-in for the Leonids particle system's Particle: one coloured dot that moves in a straight line.
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.plattysoft.leonids.modifiers.AlphaModifier;

import java.util.List;

public class Particle {

    public float speedX;
    public float speedY;
    public int alpha;
    float startX;
    float startY;
    long startTime;
    private float x;
    private float y;
    private final int color;
    private final float radius;

    Particle(int color, float radius) {
        this.color = color;
        this.radius = radius;
    }

    /** Moves the particle to the given time; false once its time to live is over. */
    boolean update(long time, long timeToLive, List<AlphaModifier> modifiers) {
        long age = time - startTime;
        if (age > timeToLive) {
            return false;
        }
        x = startX + speedX * age;
        y = startY + speedY * age;
        alpha = 255;
        for (AlphaModifier modifier : modifiers) {
            modifier.apply(this, age);
        }
        return true;
    }

    void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawCircle(x, y, radius, paint);
    }
}
