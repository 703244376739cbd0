// Stand-in for the Leonids particle system's ParticleField (shrunk name c_2): the view that draws the particles.
package com.b.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class c_2 extends View {

    /** The particles to draw. */
    public List<Particle> a;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (a != null) {
            for (Particle particle : a) {
                particle.draw(canvas, paint);
            }
        }
    }
}
