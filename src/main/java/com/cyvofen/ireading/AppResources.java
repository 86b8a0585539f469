package com.cyvofen.ireading;

/**
 * Resource ids under the names the views use, each the R entry of the same name.
 */
public final class AppResources {
    public static final class styleable {
        public static final int[] CardViewV19 = R.styleable.CardViewV19;
        public static final int[] StatsView = R.styleable.StatsView;

        private styleable() {
        }
    }

    private AppResources() {
    }
}
