// Stand-in for the Leonids particle system's ParticleField: the view that draws the particles.
package com.plattysoft.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class ParticleField extends View {

    /** The particles to draw. */
    public List<Particle> mParticles;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ParticleField(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mParticles != null) {
            for (Particle particle : mParticles) {
                particle.draw(canvas, paint);
            }
        }
    }
}
