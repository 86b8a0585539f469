package com.cyvofen.ireading;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric creates this in place of ReadApp (its "Test" + application name rule) for each test:
 * ReadApp runs whole, after Picasso's process-wide singleton from the previous test's application
 * is cleared (a real process creates its application once).
 */
public class TestReadApp extends ReadApp {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
