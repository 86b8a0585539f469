/*
 * Wraps one SharedPreferences file with typed static setters and getters, each opening the file
 * through getPrefs. A missing key makes a getter return a fixed default: null for strings, 0 for
 * int, long and float, and the caller's value for booleans.
 */
package com.cyvofen.ireading.control.stats;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;

/**
 * All reads and writes go to one private preferences file, "cyvofen_stats.pref". Each setter
 * uses apply(), so the new value is visible in memory at once and written to disk in the
 * background.
 */
public final class StatsPrefs {
    private static final String PREF_NAME = "cyvofen_stats.pref";

    /**
     * Key names for a mobile quota and its timestamp. This class never reads them itself; callers
     * pass them into the typed methods.
     */
    public static final String MOBILE_QUOTA_KEY = "pref_stat_mobile_quota";
    public static final String MOBILE_QUOTA_TS_KEY = "pref_stat_mobile_quota_ts";

    private StatsPrefs() {
    }

    /**
     * Storing a value under a key already used for another type replaces it, and a later getter of
     * the old type then throws ClassCastException.
     */
    public static void setString(@NonNull Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString4(@NonNull Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void setInt(@NonNull Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt4(@NonNull Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setLong(@NonNull Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong4(@NonNull Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    public static void setFloat(@NonNull Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat4(@NonNull Context context, String key) {
        return getPrefs(context).getFloat(key, 0f);
    }

    public static void setBoolean(@NonNull Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The only getter that takes a caller default, so passing true lets a caller tell an absent
     * key from a stored false.
     */
    public static boolean getBoolean4(@NonNull Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    private static SharedPreferences getPrefs(@NonNull Context context) {
        // Looked up on every call; the platform caches the instance per file name, so repeated
        // calls share one in-memory map.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
