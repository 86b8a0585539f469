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

/**
 * Weibo sign-in through the Weibo SDK, and Weibo shares. The share goes to the Weibo app through
 * the system's send intent and its answer comes back through onActivityResult.
 */
public final class WeiboAuthManager {
    private static final WeiboAuthManager INSTANCE = new WeiboAuthManager();

    private ThirdPartyLogin.LoginCallback loginCallback;

    public static WeiboAuthManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SystemShare.onActivityResult(requestCode, resultCode);
    }

    public void login(Activity activity, ThirdPartyLogin.LoginCallback callback) {
        loginCallback = callback;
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
        SystemShare.send(activity, ShareAppChecker.WEIBO_PACKAGE, params, listener, ShareChannel.WEIBO);
    }
}
