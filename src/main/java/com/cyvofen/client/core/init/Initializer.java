package com.cyvofen.client.core.init;

import android.app.Application;
import android.content.Context;

/**
 * One start-up step of the application. The statics give every step, and code that runs later, the
 * application they run in.
 */
public abstract class Initializer {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public abstract void initialize();
}
