// Stand-in for the Leonids ParticleSystem (shrunk name d_2): 80 confetti dots over the activity's decor view.
package com.b.a;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// No anonymous classes here: the names d_2$1 and d_2$2 belong to the callers' listener classes.
public class d_2 {

    private static final int COUNT = 80;
    private static final int[] COLORS = {0xFFE91E63, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    /** the parent view (the decor view) */
    public ViewGroup a;
    /** the drawing view */
    public c_2 b;
    /** the active particles */
    public final List<Particle> c = new ArrayList<Particle>();
    /** time to live, ms */
    public long d = 3000;
    /** particles per millisecond */
    public float e;
    /** particles activated so far */
    public int f;
    /** emitting time, ms */
    public long g;
    public final List<com.b.a.b.a_2> h = new ArrayList<com.b.a.b.a_2>();
    public final List<com.b.a.a.b_2> i = new ArrayList<com.b.a.a.b_2>();
    public ValueAnimator j;
    /** dp to px scale */
    public float k;
    /** the parent's location in the window */
    public final int[] l = new int[2];
    /** emitter bounds: x from m to n, y from o to p */
    public int m;
    public int n;
    public int o;
    public int p;

    private final List<Particle> pool = new ArrayList<Particle>();
    private final Random random = new Random();

    public d_2(Activity activity, byte unused) {
        a = (ViewGroup) activity.getWindow().getDecorView();
        a.getLocationInWindow(l);
        k = activity.getResources().getDisplayMetrics().density;
        for (int index = 0; index < COUNT; index++) {
            pool.add(new Particle(COLORS[index % COLORS.length], 4 * k));
        }
    }

    /** Brings the particles to the start time (0). */
    public void a() {
        update(0);
    }

    /** Emits due particles, moves the active ones and retires those past their time to live. */
    void update(long time) {
        while (time < g && !pool.isEmpty() && f < e * time) {
            Particle particle = pool.remove(pool.size() - 1);
            particle.startX = m + random.nextInt(n - m + 1);
            particle.startY = o + random.nextInt(p - o + 1);
            particle.startTime = time;
            for (com.b.a.a.b_2 initializer : i) {
                initializer.init(particle, random);
            }
            c.add(particle);
            f++;
        }
        for (int index = c.size() - 1; index >= 0; index--) {
            if (!c.get(index).update(time, d, h)) {
                pool.add(c.remove(index));
            }
        }
        b.postInvalidate();
    }

    /** Removes the drawing view once the animation has ended. */
    void finish() {
        a.removeView(b);
        pool.addAll(c);
        c.clear();
    }
}
