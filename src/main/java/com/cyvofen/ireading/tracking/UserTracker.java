package com.cyvofen.ireading.tracking;

import com.umeng.analytics.MobclickAgent;

/**
 * Ties the tracked usage to the current user.
 */
public final class UserTracker {

    private UserTracker() {
    }

    public static void setUserId(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }
}
