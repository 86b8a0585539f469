package com.cyvofen.framework.push;

/**
 * Supplies the app's credentials for the push channels that need them (MiPush).
 */
public interface PushCallback {
    String getAppId();

    String getAppKey();
}
