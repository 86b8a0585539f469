package com.cyvofen.ireading.push;

import com.cyvofen.client.core.log.AppLogger;

/**
 * The app's side of push. init() runs at process start in the main process; the vendor channels
 * bind once a user is known.
 */
public class PushInit {

    private static boolean booted;

    public static void init() {
        booted = true;
        AppLogger.info("push", "push init on process boot");
    }

    public static boolean isBooted() {
        return booted;
    }
}
