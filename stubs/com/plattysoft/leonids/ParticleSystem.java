// Stand-in for the Leonids ParticleSystem: 80 confetti dots over the activity's decor view.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;

import com.plattysoft.leonids.initializers.SpeeddModuleAndRangeInitializer;
import com.plattysoft.leonids.modifiers.AlphaModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private static final int COUNT = 80;
    private static final int[] COLORS = {0xFFE91E63, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    /** the parent view (the decor view) */
    public ViewGroup mParentView;
    /** the drawing view */
    public ParticleField mDrawingView;
    /** the active particles */
    public final List<Particle> mActiveParticles = new ArrayList<Particle>();
    /** time to live, ms */
    public long mTimeToLive = 3000;
    /** particles per millisecond */
    public float mParticlesPerMilisecond;
    /** particles activated so far */
    public int mActivatedParticles;
    /** emitting time, ms */
    public long mEmitingTime;
    public final List<AlphaModifier> mModifiers = new ArrayList<AlphaModifier>();
    public final List<SpeeddModuleAndRangeInitializer> mInitializers = new ArrayList<SpeeddModuleAndRangeInitializer>();
    public ValueAnimator mAnimator;
    /** dp to px scale */
    public float mDpToPxScale;
    /** the parent's location in the window */
    public final int[] mParentLocation = new int[2];
    /** emitter bounds: x from mEmiterXMin to mEmiterXMax, y from mEmiterYMin to mEmiterYMax */
    public int mEmiterXMin;
    public int mEmiterXMax;
    public int mEmiterYMin;
    public int mEmiterYMax;

    private final List<Particle> pool = new ArrayList<Particle>();
    private final Random random = new Random();

    public ParticleSystem(Activity activity, byte unused) {
        mParentView = (ViewGroup) activity.getWindow().getDecorView();
        mParentView.getLocationInWindow(mParentLocation);
        mDpToPxScale = activity.getResources().getDisplayMetrics().density;
        for (int index = 0; index < COUNT; index++) {
            pool.add(new Particle(COLORS[index % COLORS.length], 4 * mDpToPxScale));
        }
    }

    /** Brings the particles to the start time (0). */
    public void updateParticlesBeforeStartTime() {
        update(0);
    }

    /** Emits due particles, moves the active ones and retires those past their time to live. */
    void update(long time) {
        while (time < mEmitingTime && !pool.isEmpty() && mActivatedParticles < mParticlesPerMilisecond * time) {
            Particle particle = pool.remove(pool.size() - 1);
            particle.startX = mEmiterXMin + random.nextInt(mEmiterXMax - mEmiterXMin + 1);
            particle.startY = mEmiterYMin + random.nextInt(mEmiterYMax - mEmiterYMin + 1);
            particle.startTime = time;
            for (SpeeddModuleAndRangeInitializer initializer : mInitializers) {
                initializer.init(particle, random);
            }
            mActiveParticles.add(particle);
            mActivatedParticles++;
        }
        for (int index = mActiveParticles.size() - 1; index >= 0; index--) {
            if (!mActiveParticles.get(index).update(time, mTimeToLive, mModifiers)) {
                pool.add(mActiveParticles.remove(index));
            }
        }
        mDrawingView.postInvalidate();
    }

    /** Removes the drawing view once the animation has ended. */
    void finish() {
        mParentView.removeView(mDrawingView);
        pool.addAll(mActiveParticles);
        mActiveParticles.clear();
    }

    /** The animator's update listener: moves the particles to the animated time. */
    public static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final ParticleSystem system;

        public UpdateListener(ParticleSystem system) {
            this.system = system;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            system.update((Integer) animation.getAnimatedValue());
        }
    }

    /** The animator's end listener: removes the drawing view. */
    public static class EndListener extends AnimatorListenerAdapter {

        private final ParticleSystem system;

        public EndListener(ParticleSystem system) {
            this.system = system;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            system.finish();
        }
    }
}
