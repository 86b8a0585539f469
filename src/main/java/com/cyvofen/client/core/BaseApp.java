package com.cyvofen.client.core;

import android.app.Application;

import com.cyvofen.client.core.init.Initializer;

/**
 * The application base: onCreate hands the application to the initializers and runs each one that
 * getInitializers lists, in order.
 */
public abstract class BaseApp extends Application {

    public abstract Initializer[] getInitializers();

    @Override
    public void onCreate() {
        super.onCreate();
        Initializer.setApplication(this);
        for (Initializer initializer : getInitializers()) {
            initializer.initialize();
        }
    }
}
