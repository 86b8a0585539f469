/*
 * Holds debug switches in one shared, replaceable object. getInstance returns the object most
 * recently passed to setInstance, or one built with the defaults below.
 */
package com.cyvofen.client.business.config;

public class DebugConfig {
    /**
     * volatile makes a replaced object visible to all threads at once. The fields inside the
     * object are plain, so changes to them get no such guarantee.
     */
    private static volatile DebugConfig instance = new DebugConfig();

    public boolean enabled;
    public boolean fixOptionPosition;
    public boolean residentPromotionAd;
    public int wantMoreCount;

    public DebugConfig() {
        enabled = false;
        fixOptionPosition = false;
        residentPromotionAd = false;
        wantMoreCount = 25;
    }

    public static void setInstance(DebugConfig instance) {
        DebugConfig.instance = instance;
    }

    public static DebugConfig getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "DebugConfig{" +
                "enable=" + enabled +
                ", fixOptionPosition=" + fixOptionPosition +
                ", residentPromotionAd=" + residentPromotionAd +
                ", wantMoreCount=" + wantMoreCount +
                '}';
    }
}
