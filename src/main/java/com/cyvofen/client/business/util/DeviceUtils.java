package com.cyvofen.client.business.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's own id, as the app sends it when it has no user token.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
