package com.cyvofen.client.business.util.animation;

import android.view.animation.Interpolator;

/**
 * An elastic easing: it overshoots its end and swings back, each swing smaller, e.g. a view that
 * drops in and bounces into place.
 */
public class ElasticInterpolator implements Interpolator {
    private final float amplitude;
    private final float period;

    /**
     * @param amplitude the first overshoot, at least 1 (a smaller one is taken as 1)
     * @param period    the length of one swing, as a part of the whole animation
     */
    public ElasticInterpolator(Easing.Type type, float amplitude, float period) {
        this.amplitude = Math.max(1f, amplitude);
        this.period = period;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0f || t >= 1f) {
            return Math.max(0f, Math.min(1f, t));
        }
        double shift = period / (2 * Math.PI) * Math.asin(1 / amplitude);
        return (float) (amplitude * Math.pow(2, -10 * t) * Math.sin((t - shift) * 2 * Math.PI / period) + 1);
    }
}
