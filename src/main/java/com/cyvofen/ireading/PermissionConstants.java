package com.cyvofen.ireading;

/**
 * Manifest permissions declared by the app
 */
public final class PermissionConstants {

    /**
     * Each name is built from the application id, for example
     * "com.cyvofen.ireading.permission.MIPUSH_RECEIVE". It must match the manifest declaration
     * exactly.
     */
    public static final class PushPermissions {
        public static final String MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = BuildConfig.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";
        public static final String PUSH_MESSAGE = BuildConfig.APPLICATION_ID + ".push.permission.MESSAGE";
        public static final String C2D_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
        /**
         * Here the application id is the suffix:
         * "getui.permission.GetuiService.com.cyvofen.ireading".
         */
        public static final String GETUI_SERVICE = "getui.permission.GetuiService." + BuildConfig.APPLICATION_ID;
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }

}
