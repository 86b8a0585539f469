package com.cyvofen.ireading.view.stats;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

final class AnimationConfig {
    /**
     * An individial animation duration.
     */
    static final int DURATION = 300;

    /**
     * Two successive animation delay comparing to each other.
     * For example, if the amount of animations is 7, then the first animation starts at
     * 0ms, the second starts at 360ms, the third starts at 360 * 2ms...
     */
    static final int DELAY_STEP = 360;

    /**
     * Fewest points a chart can have: positions divide the width by count - 1, which must not be
     * zero.
     */
    static final int MIN_COUNT = 2;

    /**
     * Interpolator for the dots' halo and the bars' animations.
     */
    static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator(1.6f);

    private AnimationConfig() {
    }
}
