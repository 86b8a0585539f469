/*
 * Sign-in keeps one pending callback. Whichever of the listener's three answers comes first takes
 * it and clears the field, so any later answer is dropped. Success becomes a ThirdPartyUserInfo of
 * login type 5, cancel becomes onFailure with no message, and error becomes an AuthException with
 * QQ's code and message. Shares and their results go through SystemShare, which sorts results by
 * its own request code.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.cyvofen.ireading.control.auth.share.ShareDelegate;
import com.cyvofen.ireading.control.auth.share.ShareParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in through the QQ open SDK, and QQ shares. The share goes to the app through the
 * system's send intent and its answer comes back through onActivityResult.
 */
public final class QqAuthManager {
    private static final QqAuthManager INSTANCE = new QqAuthManager();
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private ThirdPartyLogin.LoginCallback loginCallback;

    public static QqAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * SystemShare ignores other request codes, so every activity result can be passed here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SystemShare.onActivityResult(requestCode, resultCode);
    }

    public void login(Activity activity, ThirdPartyLogin.LoginCallback callback) {
        loginCallback = callback;
        // A new Tencent instance is made for each sign-in. It asks for scope "all", which is
        // copied into the result.
        Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback == null) {
                    return;
                }
                // Missing fields come out as empty strings and an expiry of 0, through optString
                // and optLong.
                JSONObject json = (JSONObject) response;
                ThirdPartyUserInfo info = new ThirdPartyUserInfo();
                info.loginType = 5;
                info.openId = json.optString("openid");
                info.accessToken = json.optString("access_token");
                info.expiresIn = json.optLong("expires_in");
                info.scope = "all";
                callback.onSuccess(info);
            }

            @Override
            public void onError(UiError error) {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onError(new AuthException(error.errorCode, error.errorMessage));
                }
            }

            @Override
            public void onCancel() {
                ThirdPartyLogin.LoginCallback callback = loginCallback;
                loginCallback = null;
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /** Drops a sign-in still waiting for QQ's answer. */
    public void reset(Activity activity) {
        // The activity is not used.
        loginCallback = null;
    }

    public void logout(Context context) {
        loginCallback = null;
        Tencent.createInstance(QQ_APP_ID, context).logout(context);
    }

    public void share(AppCompatActivity activity, ShareParams params, ShareDelegate.OnShareListener listener,
                      ShareChannel channel) {
        // QQ and QZONE both go to the QQ app; the channel is only passed through to the listener.
        SystemShare.send(activity, ShareAppChecker.QQ_PACKAGE, params, listener, channel);
    }
}
