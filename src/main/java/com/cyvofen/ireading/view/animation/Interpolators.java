/*
 * Holds one shared DecelerateInterpolator with factor 1.6, which eases out more strongly than the
 * default factor 1.
 */
package com.cyvofen.ireading.view.animation;

import android.view.animation.DecelerateInterpolator;

public final class Interpolators {

    private Interpolators() {
    }

    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR =
            new DecelerateInterpolator(1.6f);
}
