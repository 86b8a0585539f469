// Stand-in for the QQ open SDK, which no registry serves: it answers a sign-in as the QQ app does for
// a user who agrees, with this install's open id (kept across sign-ins) and a new access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String PREF_NAME = "tencent_open_sdk";
    private static final long EXPIRES_IN = 7776000L;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Answers on the main thread, as the QQ app's result would come. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("access_token_" + appId, accessToken).apply();
        final String finalOpenId = openId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject();
                    response.put("ret", 0);
                    response.put("openid", finalOpenId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", EXPIRES_IN);
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    /** Ends the QQ session: the access token is dropped. */
    public void logout(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove("access_token_" + appId).apply();
    }
}
