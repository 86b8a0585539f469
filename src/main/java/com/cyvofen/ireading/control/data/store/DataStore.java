package com.cyvofen.ireading.control.data.store;

import android.content.Context;

import com.cyvofen.client.core.init.Initializer;

/**
 * Named stores of cached data, one preference file each; a store is cleared as a whole.
 */
public final class DataStore {

    private DataStore() {
    }

    public static void clear(String name) {
        Initializer.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
