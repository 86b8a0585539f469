/*
 * Keeps at most one pending sign-in callback and one pending share listener and channel, all in
 * the single shared instance. login and share build a WeChat request, store what the answer must
 * reach, then send it. If sending fails, they clear the callback or listener and report an
 * AuthException with code -8 at once. The on* methods read the stored callback or listener, clear
 * the field before calling it, and so answer each request once; a result with nothing stored is
 * dropped. AuthManager.clear reaches cancel to drop a pending share.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.cyvofen.ireading.control.auth.share.ShareDelegate;
import com.cyvofen.ireading.control.auth.share.ShareParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * The WeChat helper: sends sign-in requests and shares to WeChat and takes the results
 * WXEntryActivity hands back.
 */
public final class QuickLoginHelper {
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static final QuickLoginHelper INSTANCE = new QuickLoginHelper();

    private ShareDelegate.OnShareListener shareListener;
    private ShareChannel shareChannel;
    private ThirdPartyLogin.LoginCallback loginCallback;

    public static QuickLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Asks WeChat for a sign-in code; WXEntryActivity hands the answer to onAuthSuccess or
     * onAuthFailed.
     */
    public void login(Activity activity, ThirdPartyLogin.LoginCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());

        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        // Stored before sendReq so that the answer handed back later through onAuthSuccess or
        // onAuthFailed finds it; a failed send clears it again.
        loginCallback = callback;
        if (!api.sendReq(req)) {
            reset();
            // The caller's callback is called directly here, not the stored one.
            callback.onError(new AuthException(-8));
        }
    }

    /** Drops a sign-in still waiting for WeChat's answer. */
    public void reset() {
        loginCallback = null;
    }

    /** WeChat keeps no session in the app: signing out only drops a pending sign-in. */
    public void logout() {
        reset();
    }

    /** WeChat's sign-in code: the server takes it as the account's open id and token. */
    public void onAuthSuccess(String code) {
        ThirdPartyLogin.LoginCallback callback = loginCallback;
        reset();
        if (callback != null) {
            ThirdPartyUserInfo info = new ThirdPartyUserInfo();
            // Login type 4 marks WeChat, as 5 marks QQ and 1 marks Weibo in the other managers.
            info.loginType = 4;
            info.openId = code;
            info.accessToken = code;
            info.scope = "snsapi_userinfo";
            callback.onSuccess(info);
        }
    }

    public void onAuthFailed(String message) {
        ThirdPartyLogin.LoginCallback callback = loginCallback;
        reset();
        if (callback != null) {
            // Unlike a request that could not be sent, a failed answer reaches onFailure with a
            // message, not onError.
            callback.onFailure(message);
        }
    }

    /**
     * @param scene 0 for a chat, 1 for moments
     */
    public void share(AppCompatActivity activity, int scene, ShareParams params, Bitmap thumb,
                      String transaction, byte[] imageData, ShareDelegate.OnShareListener listener,
                      ShareChannel channel) {
        WXMediaMessage message = new WXMediaMessage();
        // The media is chosen in order. Raw image bytes come first; else, for an image share, the
        // thumbnail itself; else, for a text share or one without a url, a text message holding
        // the description; else a web page for the url. So a non-text share with an empty url
        // still goes out, as text.
        if (imageData != null) {
            message.mediaObject = new WXImageObject(imageData);
        } else if (params.type == ShareParams.ShareType.IMAGE && thumb != null) {
            message.mediaObject = new WXImageObject(thumb);
        } else if (params.type == ShareParams.ShareType.TEXT || TextUtils.isEmpty(params.url)) {
            WXTextObject text = new WXTextObject();
            text.text = params.description;
            message.mediaObject = text;
        } else {
            message.mediaObject = new WXWebpageObject(params.url);
        }
        message.title = params.title;
        message.description = params.description;
        if (thumb != null) {
            // The thumbnail is scaled to 120 pixels wide with its height kept in proportion, in
            // integer steps: 600 by 400 gives 120 by 80. Math.max keeps a zero width from dividing
            // by zero.
            Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120 * thumb.getHeight() / Math.max(1, thumb.getWidth()), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 85 becomes the message's preview bytes, separate from the shared
            // media.
            small.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Without a transaction, the current time in milliseconds names the request.
        req.transaction = transaction != null ? transaction : String.valueOf(System.currentTimeMillis());
        req.message = message;
        // 1 goes to moments; 0 or any other value goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        shareListener = listener;
        shareChannel = channel;
        // Listener and channel are stored before sending. onShareSend only reports that the
        // request was handed to WeChat; the outcome comes later through onShareSuccess,
        // onShareCancel or onShareFailed.
        if (api.sendReq(req)) {
            if (listener != null) {
                listener.onShareSend(channel);
            }
        } else {
            shareListener = null;
            if (listener != null) {
                listener.onShareError(channel, new AuthException(-8));
            }
        }
    }

    public void cancel() {
        shareListener = null;
        shareChannel = null;
    }

    public void onShareSuccess() {
        ShareDelegate.OnShareListener listener = shareListener;
        ShareChannel channel = shareChannel;
        cancel();
        if (listener != null) {
            listener.onShareSuccess(channel);
        }
    }

    public void onShareCancel() {
        ShareDelegate.OnShareListener listener = shareListener;
        cancel();
        if (listener != null) {
            listener.onShareCancel();
        }
    }

    public void onShareFailed() {
        ShareDelegate.OnShareListener listener = shareListener;
        ShareChannel channel = shareChannel;
        cancel();
        if (listener != null) {
            // A failed share is reported with code -9, not the -8 used when the request could not
            // be sent.
            listener.onShareError(channel, new AuthException(-9));
        }
    }
}
