package com.cyvofen.ireading.control.rpc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage over the app's preferences file (the one AppPreferences keeps); getCurrent is the access
 * token that transports send.
 */
public class ContextPreferenceStore implements Storage {
    private final SharedPreferences prefs;

    public ContextPreferenceStore(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public String getCurrent() {
        return prefs.getString("access_token", null);
    }

    @Override
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
