/*
 * Holds activity helpers. The nested class detects MIUI version 6 or later and switches the status
 * bar's dark icons, both through reflection so the code loads on any Android build.
 */
package com.cyvofen.ireading.control.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * MIUI from V6 on draws dark status bar icons through its own window flag.
     */
    public static final class MIUIStatusBar {

        private MIUIStatusBar() {
        }

        /**
         * The system property ro.miui.ui.version.name holds "V6", "V7", ... on MIUI and nothing
         * elsewhere.
         */
        @SuppressLint("PrivateApi")
        public static boolean isMIUIV6OrAbove() {
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                Method get = properties.getMethod("get", String.class);
                String name = (String) get.invoke(null, "ro.miui.ui.version.name");
                // For example, "V10" parses to 10 and gives true, while "V5" gives false. A name
                // that is not V followed by a whole number throws in parseInt and ends up false.
                if (name == null || !name.startsWith("V")) {
                    return false;
                }
                return Integer.parseInt(name.substring(1)) >= 6;
            } catch (Exception e) {
                return false;
            }
        }

        @SuppressLint("PrivateApi")
        public static void setMIUIV6StatusBarLight(Activity activity, boolean light) {
            Window window = activity.getWindow();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The field is static, so the object passed to getInt is ignored.
                int darkMode = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                // The second argument is the mask of flags to change: light sets the dark-mode
                // flag, otherwise the flag is cleared.
                setExtraFlags.invoke(window, light ? darkMode : 0, darkMode);
            } catch (Exception e) {
                // not MIUI
            }
        }
    }
}
