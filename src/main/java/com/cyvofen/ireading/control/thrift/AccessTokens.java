/*
 * Keeps the dispatcher's "access_token" preference filled. A token already stored wins, then the
 * logged-in user's non-empty token. Only when neither exists does ensureToken fall back to a
 * device token built from the app's channel. currentToken makes the same user-then-device choice
 * without writing anything.
 */
package com.cyvofen.ireading.control.thrift;

import android.text.TextUtils;

import com.cyvofen.client.business.BaseApp;
import com.cyvofen.client.business.util.ChannelUtils;
import com.cyvofen.client.framework.display.DisplayUtils;
import com.cyvofen.ireading.model.User;

public class AccessTokens {
    private AccessTokens() {
    }

    /**
     * Returns true once a token is stored, copying the current user's non-empty token when none
     * was there; false means nothing was written.
     */
    public static boolean restoreToken() {
        if (PreferenceHolder.getDispatcher().hasPreference("access_token")) {
            return true;
        }

        User user = User.loadCurrent();
        if (null != user && !TextUtils.isEmpty(user.token)) {
            PreferenceHolder.getDispatcher().putPreference("access_token", user.token);
            return true;
        }
        return false;
    }

    public static void ensureToken() {
        if (!restoreToken()) {
            PreferenceHolder.getDispatcher().putPreference("access_token",
                    DisplayUtils.getDeviceToken(ChannelUtils.getChannel(BaseApp.getContext())));
        }
    }

    public static void storeToken(User user) {
        if (null != user && !TextUtils.isEmpty(user.token)) {
            PreferenceHolder.getDispatcher().putPreference("access_token", user.token);
        }
    }

    public static String currentToken() {
        User user = User.loadCurrent();
        if (null != user && !TextUtils.isEmpty(user.token)) {
            return user.token;
        }
        return DisplayUtils.getDeviceToken(ChannelUtils.getChannel(BaseApp.getContext()));
    }

    public static boolean hasToken() {
        return PreferenceHolder.getDispatcher().hasPreference("access_token");
    }
}
