/*
 * Sign-in keeps one pending callback, taken and cleared by whichever SsoHandler answer comes
 * first. Success becomes a ThirdPartyUserInfo of login type 1, cancel becomes onFailure with no
 * message, and failure becomes an AuthException with code -4 and Weibo's message. Sharing goes in
 * two steps with one pending listener: the caller's share stores its listener and starts
 * WBShareActivity, and that activity calls the second share, whose own listener forwards
 * SystemShare's outcome to the activity. The onWbShare methods then take the stored listener once
 * and report WEIBO success, cancel, or code -5.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.cyvofen.ireading.control.auth.share.ShareDelegate;
import com.cyvofen.ireading.control.auth.share.ShareParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Weibo sign-in through the Weibo SDK, and Weibo shares. A share is hosted by WBShareActivity: from
 * there it goes to the Weibo app through the system's send intent, whose answer comes back through
 * that activity's onActivityResult to its WbShareCallback, and from there to the share's listener.
 */
public final class WeiboAuthManager {
    private static final WeiboAuthManager INSTANCE = new WeiboAuthManager();

    private ThirdPartyLogin.LoginCallback loginCallback;
    private ShareDelegate.OnShareListener shareListener;

    public static WeiboAuthManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SystemShare ignores other request codes, so all results can be passed through.
        SystemShare.onActivityResult(requestCode, resultCode);
    }

    public void login(Activity activity, ThirdPartyLogin.LoginCallback callback) {
        loginCallback = callback;
        // A new SsoHandler is built on the activity for each sign-in.
        new SsoHandler(activity).authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback == null) {
                    return;
                }
                ThirdPartyUserInfo info = new ThirdPartyUserInfo();
                info.loginType = 1;
                info.openId = token.getUid();
                info.accessToken = token.getToken();
                info.refreshToken = token.getRefreshToken();
                // The token holds an expiry time in milliseconds, and the result gets the seconds
                // left. An expiry 7,200,000 ms after now becomes 7200; one already past gives a
                // negative number.
                info.expiresIn = (token.getExpiresTime() - System.currentTimeMillis()) / 1000;
                callback.onSuccess(info);
            }

            @Override
            public void cancel() {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    // Every SDK failure gets code -4, whatever the cause; the SDK's message is
                    // kept.
                    callback.onError(new AuthException(-4, errorMessage.getErrorMessage()));
                }
            }
        });
    }

    /** Drops a sign-in still waiting for Weibo's answer. */
    public void reset() {
        loginCallback = null;
    }

    public void share(AppCompatActivity activity, ShareParams params, ShareDelegate.OnShareListener listener) {
        // This replaces the listener of any share still waiting. The Weibo result reaches it only
        // through onWbShareSuccess, onWbShareCancel or onWbShareFail.
        shareListener = listener;
        WBShareActivity.start(activity, params);
    }

    /** Called by WBShareActivity: the Weibo app's answer reaches the activity's callback. */
    public void share(final WBShareActivity activity, ShareParams params) {
        // The inner listener never sees the caller's listener; it only tells the activity. Every
        // error, including a missing Weibo app, becomes the activity's fail answer.
        SystemShare.send(activity, ShareAppChecker.WEIBO_PACKAGE, params, new ShareDelegate.EmptyShareListener() {
            @Override
            public void onShareSuccess(ShareChannel channel) {
                activity.onWbShareSuccess();
            }

            @Override
            public void onShareCancel() {
                activity.onWbShareCancel();
            }

            @Override
            public void onShareError(ShareChannel channel, Throwable throwable) {
                activity.onWbShareFail();
            }
        }, ShareChannel.WEIBO);
    }

    /**
     * The Weibo SDK answers with a new intent; the system's send intent used here answers through
     * onActivityResult, so a new intent carries no answer.
     */
    public void handleNewIntent(Intent intent, WbShareCallback callback) {
    }

    public void onWbShareSuccess() {
        ShareDelegate.OnShareListener listener = shareListener;
        // Cleared before the call so each share is answered once.
        shareListener = null;
        if (listener != null) {
            listener.onShareSuccess(ShareChannel.WEIBO);
        }
    }

    public void onWbShareCancel() {
        ShareDelegate.OnShareListener listener = shareListener;
        shareListener = null;
        if (listener != null) {
            listener.onShareCancel();
        }
    }

    public void onWbShareFail() {
        ShareDelegate.OnShareListener listener = shareListener;
        shareListener = null;
        if (listener != null) {
            // A failed share is reported with code -5, whatever SystemShare's own error was.
            listener.onShareError(ShareChannel.WEIBO, new AuthException(-5));
        }
    }
}
