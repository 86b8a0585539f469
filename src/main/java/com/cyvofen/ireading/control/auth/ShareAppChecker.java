/*
 * Maps each share channel to the package of the app that handles it. Both WeChat channels map to
 * one package, both QQ channels to another, and Weibo to its own; any other channel has none.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cyvofen.ireading.control.auth.share.ShareChannel;

/**
 * Tells whether the app behind a share channel is installed, and its name.
 */
public final class ShareAppChecker {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareAppChecker() {
    }

    /**
     * Null means the channel needs no other app; isAppInstalled treats that as installed.
     */
    static String getPackageName(ShareChannel channel) {
        switch (channel) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return WEIXIN_PACKAGE;
            case QQ:
            case QZONE:
                return QQ_PACKAGE;
            case WEIBO:
                return WEIBO_PACKAGE;
            default:
                return null;
        }
    }

    public static boolean isAppInstalled(Activity activity, ShareChannel channel) {
        String packageName = getPackageName(channel);
        if (packageName == null) {
            // Copying a link needs no other app.
            return true;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the same grouping as getPackageName; channels without an app get an empty name.
     */
    public static String getAppName(ShareChannel channel) {
        switch (channel) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "微信";
            case QQ:
            case QZONE:
                return "QQ";
            case WEIBO:
                return "微博";
            default:
                return "";
        }
    }
}
