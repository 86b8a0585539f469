/*
 * Static entry points for logging in and sharing through WeChat, QQ and Weibo, plus checks for
 * whether those apps and Alipay are installed. Login calls go straight to the singleton managers
 * QuickLoginHelper, QqAuthManager and WeiboAuthManager, which report through LoginCallback. A
 * static pendingUserInfo slot lets one part of the app store a login result for another part to
 * take later. The host activity must pass its onActivityResult calls through here so the QQ and
 * Weibo managers receive their results.
 */
package com.cyvofen.ireading.control.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvofen.ireading.control.auth.QqAuthManager;
import com.cyvofen.ireading.control.auth.QuickLoginHelper;
import com.cyvofen.ireading.control.auth.WeiboAuthManager;
import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public final class ThirdPartyLogin {
    private static final String TAG = "a";

    public interface LoginCallback {
        void onSuccess(ThirdPartyUserInfo userInfo);

        void onFailure(String message);
        void onError(Throwable e);
    }

    public interface ShareCallback {
        void onSuccess();
        void onError(Throwable e);
        void onCancel();
    }

    /**
     * Holds at most one user info at a time; a later set replaces an earlier one that was never
     * taken.
     */
    public static ThirdPartyUserInfo pendingUserInfo;

    public static void clearPendingUserInfo() {
        pendingUserInfo = null;
    }

    public static void setPendingUserInfo(final ThirdPartyUserInfo userInfo) {
        pendingUserInfo = userInfo;
    }

    /**
     * Reads and then clears the slot, so a second call without a new set returns null.
     */
    public static ThirdPartyUserInfo takePendingUserInfo() {
        final ThirdPartyUserInfo userInfo = pendingUserInfo;
        pendingUserInfo = null;
        return userInfo;
    }

    /**
     * Both managers receive every result; the activity argument is not passed on.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WeiboAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
        QqAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void loginWeixin(Activity activity,final LoginCallback callback) {
        QuickLoginHelper.getInstance().reset();
        QuickLoginHelper.getInstance().login(activity, callback);
    }

    public static void loginQq(Activity activity, final LoginCallback callback) {
        QqAuthManager.getInstance().login(activity, callback);
    }

    public static void loginWeibo(Activity activity, LoginCallback callback) {
        WeiboAuthManager.getInstance().login(activity, callback);
    }

    /**
     * Only WEIXIN, QQ and WEIBO are handled: each resets its manager and then reports success. Any
     * other channel returns without calling the callback, and a null callback is allowed.
     */
    public static void share(Activity activity, ShareChannel channel, ShareCallback callback) {
        if (channel == ShareChannel.WEIXIN) {
            QuickLoginHelper.getInstance().reset();
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (channel == ShareChannel.QQ) {
            QqAuthManager.getInstance().reset(activity);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (channel == ShareChannel.WEIBO) {
            WeiboAuthManager.getInstance().reset();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public static boolean isWeixinInstalled(Context ctx) {
        // The API object is created and the app id registered on every call, before the install
        // query.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WEIXIN_APP_ID", false);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        return wxApi.isWXAppInstalled();
    }

    public static boolean isQqInstalled(Context ctx) {
        final com.tencent.mobileqq.openpay.api.IOpenApi api = OpenApiFactory.getInstance(ctx, "YOUR_QQ_APP_ID");
        return api.isMobileQQInstalled();
    }

    public static boolean isWeiboInstalled(Activity activity) {
        final WbAppInfo wbAppInfo = WeiboAppManager.getInstance(activity).getWbAppInfo();
        // Reports false when the Weibo SDK finds no app info, or finds info it does not consider
        // legal.
        return wbAppInfo != null && wbAppInfo.isLegal();
    }

    public static boolean isAlipayInstalled(Context ctx) {
        // Only asks the package manager whether some activity can handle a view intent for this
        // scheme; nothing is started.
        final Uri uri = Uri.parse("alipays://platformapi/startApp");
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        return it.resolveActivity(ctx.getPackageManager()) != null;
    }
}
