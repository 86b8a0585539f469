/*
 * Connects a single shared Huawei API client, asks for a push token once connected and, on
 * disconnect, asks the notify server to unbind the uid and token that HuaWeiRevicer recorded.
 * connect stores the uid in HuaWeiRevicer first, so the token callback can bind it. The client is
 * built once and reused by every later connect. disconnect never clears the client, uid or token,
 * so a later connect reuses all three.
 */
package com.cyvofen.framework.push.huawei;

import android.app.Activity;
import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HuaWeiPushConnector {

    /**
     * Shared by connect, disconnect and the connection callback; it stays null until the first
     * connect.
     */
    private static HuaweiApiClient client = null;

    public static void connect(Activity activity, int uid) {
        HuaWeiRevicer.setUid(uid);
        if (client == null) {
            // Built with the application context of the first activity passed in. Later calls
            // reuse this client and only update the uid.
            client = new HuaweiApiClient.Builder(activity.getApplicationContext()).addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected() {
                            // The token result here is only logged. Binding with the server
                            // happens in HuaWeiRevicer.onToken, which stores the token that
                            // disconnect later unbinds.
                            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);

                            tokenResult.setResultCallback(new ResultCallback() {

                                @Override
                                public void onResult(Object o) {
                                    logResult((TokenResult)o);
                                }

                                public void logResult(TokenResult result) {
                                    AppLogger.debug(HuaWeiRevicer.TAG,"%s", result.toString());
                                }
                            });
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            AppLogger.debug(HuaWeiRevicer.TAG, "%d", cause);
                        }
                    }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            AppLogger.error(HuaWeiRevicer.TAG, "connect error %d", result.getErrorCode());
                        }
                    }).build();
        }

        // Called on every connect, including repeat calls that only changed the uid.
        client.connect();
    }

    public static void disconnect(Context context) {
        if (client != null) {
            client.disconnect();
        }

        // Unbinding needs both a set (non-zero) uid and a token from onToken; if no token ever
        // arrived, nothing is sent. The request goes over HTTP through HuaWeiTokenBinder, so it
        // does not depend on the client just disconnected.
        if (HuaWeiRevicer.getUid() != 0 && HuaWeiRevicer.getToken() != null) {
            HuaWeiTokenBinder.getInstance(context).unbind(HuaWeiRevicer.getUid(), HuaWeiRevicer.getToken());
        }
    }
}
