package com.cyvofen.client.framework.device;

import android.os.Build;

/**
 * The device's Android version and model, as sent in the app's User-Agent.
 */
public final class DeviceInfo {

    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;

    public static final String PHONE_MODEL = Build.MODEL;

    private DeviceInfo() {
    }
}
