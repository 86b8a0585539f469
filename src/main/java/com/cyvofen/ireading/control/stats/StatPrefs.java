/*
 * Wraps one private SharedPreferences file for statistics with typed get and put helpers, looking
 * the file up through the given Context on each call. Writes use apply, so they reach memory at
 * once and disk later, with no failure reported. For a missing key the getters return 0, 0.0f or
 * null, except getBoolean2, which takes its default from the caller.
 */
package com.cyvofen.ireading.control.stats;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public final class StatPrefs {

    /**
     * Every helper shares this file name, so changing it hides all values stored earlier.
     */
    private static final String PREFS_NAME = "cyvofen_stats.pref";

    /**
     * No type is fixed for this key, so read it with the getter matching the one used to write it,
     * because SharedPreferences throws ClassCastException on a type mismatch.
     */
    public static final String KEY_MOBILE_QUOTA = "pref_stat_mobile_quota";
    public static final String KEY_QUOTA_TIMESTAMP = "pref_stat_mobile_quota_ts";

    private StatPrefs() {
    }

    public static void putString2(@NonNull Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        // A read right after this call already sees the new value, because apply updates the
        // in-memory map first.
        prefs.edit()
                .putString(key, value)
                .apply();
    }

    public static String getString2(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, null);
    }

    public static void putInt2(@NonNull Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putInt(key, value)
                .apply();
    }

    /**
     * A missing key and a stored 0 both read as 0, so callers cannot tell them apart, and the same
     * holds for longs and floats.
     */
    public static int getInt2(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(key, 0);
    }

    public static void putLong2(@NonNull Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putLong(key, value)
                .apply();
    }

    public static long getLong2(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(key, 0);
    }

    public static void putFloat2(@NonNull Context context, String key, float value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putFloat(key, value)
                .apply();
    }

    public static float getFloat2(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getFloat(key, 0.0f);
    }

    public static void putBoolean2(@NonNull Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * This is the only getter taking a default, for example getBoolean2(ctx, key, true) returns
     * true until false is stored.
     */
    public static boolean getBoolean2(@NonNull Context context, String key, boolean def) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(key, def);
    }

    private static SharedPreferences getPrefs(@NonNull Context context) {
        // The platform returns the same cached instance for the same name, so repeated lookups
        // share one in-memory state.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
