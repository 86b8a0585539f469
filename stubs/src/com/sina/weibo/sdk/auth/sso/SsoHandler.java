// Stand-in for the Weibo SDK's sign-in handler, which no registry serves: it answers as the Weibo
// app does for a user who agrees, with this install's uid (kept across sign-ins) and a new token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final String PREF_NAME = "weibo_sdk";
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 3600 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Answers on the main thread, as the Weibo app's result would come. */
    public void authorize(final WbAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (UUID.randomUUID().getLeastSignificantBits() & 0x7fffffffL));
            prefs.edit().putString("uid", uid).apply();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + EXPIRES_IN_MILLIS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }
}
