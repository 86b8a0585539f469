/*
 * Answers whether given apps are installed by asking the package manager about each one's package
 * name; each public check looks up a single fixed package.
 */
package com.cyvofen.ireading.control.share.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps that shares and payments go through are installed: WeChat shares and pays, QQ
 * and Weibo share, Alipay pays.
 */
public final class ThirdPartyApps {

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    private ThirdPartyApps() {
    }

    public static boolean isShareAppInstalled(Context context) {
        return isInstalled(context, QQ);
    }

    public static boolean isSharePayAppInstalled(Context context) {
        return isInstalled(context, WECHAT);
    }

    public static boolean isExtraShareAppInstalled(Context context) {
        return isInstalled(context, WEIBO);
    }

    public static boolean isPayAppInstalled(Context context) {
        return isInstalled(context, ALIPAY);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details. The lookup only serves to throw
            // NameNotFoundException when the package is absent, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
