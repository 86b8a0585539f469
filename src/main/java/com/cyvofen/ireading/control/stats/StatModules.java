/*
 * String constants naming the app and three stat modules: main study, campaign and lookup.
 */
package com.cyvofen.ireading.control.stats;

public class StatModules {

    public static final String APP_NAME = "bcz_ireading";

    public static final String MAIN_STUDY = "main_study";

    public static final String CAMPAIGN = "campaign";

    public static final String LOOKUP = "lookup";

}
