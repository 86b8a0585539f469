/*
 * Manages the access_token entry in the app's preference storage. ensureToken copies in the
 * logged-in user's token only when none is stored, saveUserToken overwrites the entry, and
 * refreshToken falls back to a value encoded from the device id.
 */
package com.cyvofen.ireading.control.rpc;

import android.text.TextUtils;

import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.client.business.DefaultInitializer;
import com.cyvofen.client.business.util.DeviceUtils;
import com.cyvofen.ireading.model.User;

public class TokenHelper {

    private TokenHelper(){}

    public static boolean ensureToken() {
        boolean gotToken = true;
        // An existing entry is kept as is, even if it differs from the current user's token.
        if (!AppPreferences.getStorage().contains("access_token")) {
            User user = User.getLoginUser();
            if (user != null && !TextUtils.isEmpty(user.token)) {
                AppPreferences.getStorage().put("access_token", user.token);
            } else {
                gotToken = false;
            }
        }

        return gotToken;
    }

    public static void refreshToken() {
        // Writes the device value only when ensureToken found neither a stored token nor a usable
        // user token.
        if (!ensureToken()) {
            AppPreferences.getStorage().put("access_token",
                    DensityUtils.encode(DeviceUtils.getDeviceId(DefaultInitializer.getContext())));
        }
    }

    public static void saveUserToken(User user) {
        if (user != null && !TextUtils.isEmpty(user.token)) {
            AppPreferences.getStorage().put("access_token", user.token);
        }
    }

    public static boolean hasToken() {
        return AppPreferences.getStorage().contains("access_token");
    }

    // Falls back to a token derived from the device id when no user is logged in.
    public static String getToken() {
        User user = User.getLoginUser();
        return user != null && !TextUtils.isEmpty(user.token) ? user.token
                : DensityUtils.encode(DeviceUtils.getDeviceId(DefaultInitializer.getContext()));
    }

}
