/*
 * Permission name strings for the push receivers, each built around the application id
 * com.cyvofen.ireading.
 */
package com.cyvofen.ireading;

public final class Permissions {

    public static final class PushPermissions {

        public static final String MIPUSH_RECEIVE_PERMISSION = "com.cyvofen.ireading.permission.MIPUSH_RECEIVE";

        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.cyvofen.ireading";
    }
}
