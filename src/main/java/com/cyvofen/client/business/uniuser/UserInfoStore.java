package com.cyvofen.client.business.uniuser;

import android.content.Context;

/**
 * The signed-in user's info as this app keeps it for the uniform user, with the logout flag that
 * UserStorage also reads and writes.
 */
public final class UserInfoStore {

    static final String KEY_USER_INFO = "pref_user_info";

    private UserInfoStore() {
    }

    public static void save(Context context, UserInfo info) {
        UniformPrefs.putString3(context, KEY_USER_INFO, info.toString());
        setLogoutFlag(context, false);
    }

    public static void clear(Context context) {
        UniformPrefs.putString3(context, KEY_USER_INFO, null);
    }

    public static void setLogoutFlag(Context context, boolean logout) {
        UniformPrefs.putBoolean3(context, UniformPrefs.KEY_LOGOUT, logout);
    }
}
