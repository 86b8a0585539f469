// Stand-in for the Xinge push SDK (3.x API), which no registry serves: registering gives the device
// a token bound to the account, and the push server's text messages (pushTextMessage plays that
// server) reach the app's XGPushBaseReceiver as the broadcast the SDK sends.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    private static String token;
    private static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushManager.account = account;
        token = UUID.nameUUIDFromBytes((context.getPackageName() + ":xinge").getBytes()).toString().replace("-", "");
        callback.onSuccess(token, 0);
        send(context, XGPushBaseReceiver.TYPE_REGISTER, new XGPushRegisterResult(token, account), 0);
    }

    public static void unregisterPush(Context context) {
        token = null;
        account = null;
        send(context, XGPushBaseReceiver.TYPE_UNREGISTER, null, 0);
    }

    /** What Xinge's server does: sends a text message with custom content to this device. */
    public static boolean pushTextMessage(Context context, String title, String content, String customContent) {
        if (token == null) {
            return false;
        }
        send(context, XGPushBaseReceiver.TYPE_TEXT_MESSAGE, new XGPushTextMessage(title, content, customContent), 0);
        return true;
    }

    private static void send(Context context, int type, java.io.Serializable message, int errorCode) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        context.sendBroadcast(intent);
    }
}
