/*
 * Thin static wrappers over one private SharedPreferences file, used here for the logout flag that
 * UserStorage reads and writes.
 */
package com.cyvofen.client.business.uniuser;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;

final class UniformPrefs {

    static final String KEY_LOGOUT = "pref_logout";

    private static final String PREF_NAME = "uniform.pref";

    private UniformPrefs(){
    }

    /**
     * Writes go through apply(), so later reads see the value at once, but it reaches disk in the
     * background and no success result comes back.
     */
    static void putString3(@NonNull Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }

    /**
     * Missing keys read as null here, as 0 from the int, long and float getters, and as the
     * caller's default for booleans.
     */
    static String getString3(@NonNull Context ctx, String key) {
        return getPrefs(ctx).getString(key, null);
    }

    static void putInt3(@NonNull Context ctx, String key, int value) {
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    static int getInt3(@NonNull Context ctx, String key) {
        return getPrefs(ctx).getInt(key, 0);
    }

    static void putLong3(@NonNull Context ctx, String key, long value) {
        getPrefs(ctx).edit().putLong(key, value).apply();
    }

    static long getLong3(@NonNull Context ctx, String key) {
        return getPrefs(ctx).getLong(key, 0L);
    }

    static void putFloat3(@NonNull Context ctx, String key, float value) {
        getPrefs(ctx).edit().putFloat(key, value).apply();
    }

    static float getFloat3(@NonNull Context ctx, String key) {
        return getPrefs(ctx).getFloat(key, 0f);
    }

    static void putBoolean3(@NonNull Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    static boolean getBoolean3(@NonNull Context ctx, String key, boolean defValue) {
        return getPrefs(ctx).getBoolean(key, defValue);
    }

    /**
     * Each call looks the file up by PREF_NAME, and MODE_PRIVATE keeps it to this app, unlike the
     * shared external-storage files that UserStorage writes.
     */
    private static SharedPreferences getPrefs(@NonNull Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
