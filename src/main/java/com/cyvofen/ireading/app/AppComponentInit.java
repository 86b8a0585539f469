package com.cyvofen.ireading.app;

import android.app.Application;

import com.cyvofen.client.core.init.Initializer;

/**
 * Hands the application to the app's components before the initializers run, so that a component
 * reached from an early step (Initializer.getContext() and its twins) already has it.
 */
public class AppComponentInit {

    public static void init(Application application) {
        Initializer.setApplication(application);
    }
}
