/*
 * Stores typed values by key in one private SharedPreferences file. Each put opens the file
 * through getPrefs and writes with apply. Each get reads the value back with a fixed fallback:
 * null for strings, zero for numbers, and a caller-given default for booleans.
 */
package com.cyvofen.client.business.pref;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;

/**
 * Reads and writes values in the app's shared preference file.
 */
public final class PrefStore {

    public static final String KEY_APP_DATA_DIR = "pref_app_data_dir";
    public static final String KEY_USER_TOKEN = "pref_user_token";

    public static final String KEY_FEEDBACK_UPDATE_TIME = "pref_feedback_update_time";
    public static final String KEY_POPPED_QUESTIONNAIRE = "pref_popped_questionnaire";
    public static final String KEY_POPPED_VOCAB_TEST = "pref_popped_vocab_test";

    public static final String KEY_KEEP_SCREEN_ON = "pref_keep_screen_on";
    public static final String KEY_SCORE_CARD_READ = "pref_score_card_read";
    public static final String KEY_PRAISE_SELECT_POPPED = "pref_praise_select_popped";

    private static final String PREF_FILE_NAME = "cyvofen.pref";

    private PrefStore() {}

    public static void putString(@NonNull Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        // apply updates the in-memory copy at once and writes to disk in the background. A get
        // right after sees the new value, but a process kill before the write finishes may lose
        // it.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        // A key stored with a different type makes the typed getter throw ClassCastException,
        // instead of returning the fallback.
        return prefs.getString(key, null);
    }

    public static void putInt(@NonNull Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        // 0 comes back both for a missing key and for a stored 0, so callers cannot tell the two
        // apart through this method.
        return prefs.getInt(key, 0);
    }

    public static void putLong(@NonNull Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(key, value).apply();
    }

    public static long getLong(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(key, 0L);
    }

    public static void putFloat(@NonNull Context context, String key, float value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putFloat(key, value).apply();
    }

    public static float getFloat(@NonNull Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getFloat(key, 0.0f);
    }

    public static void putBoolean(@NonNull Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(@NonNull Context context, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        // Unlike the other getters, the fallback for a missing key comes from the caller.
        return prefs.getBoolean(key, defValue);
    }

    private static SharedPreferences getPrefs(@NonNull Context context) {
        // MODE_PRIVATE limits the file to this app. The framework caches the SharedPreferences
        // object per file name, so repeated calls here reuse one instance.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}
