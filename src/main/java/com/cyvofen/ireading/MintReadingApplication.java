/*
 * Application subclass whose startup adds nothing to the platform's default.
 */
package com.cyvofen.ireading;

import android.app.Application;

public final class MintReadingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
