/*
 * Shared timing values for the stats views: two durations in milliseconds, one decelerating
 * interpolator and an integer minimum; never instantiated.
 */
package com.cyvofen.ireading.view.stats;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

final class AnimationConstants {

    static final int DURATION_SHORT = 300;

    static final int DURATION_DEFAULT = 360;

    static final TimeInterpolator DECELERATE = new DecelerateInterpolator(1.6f);

    static final int DEFAULT_MIN_POINTS = 2;

    private AnimationConstants() {
    }

}
