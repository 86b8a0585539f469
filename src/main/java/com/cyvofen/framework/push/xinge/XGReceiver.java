/*
 * Handles XG push callbacks. Registration, unregistration and tag results are only logged, while
 * text messages forward their custom content to PushDispatcher tagged "xinge". Notification show
 * and click events are logged with no further handling.
 */
package com.cyvofen.framework.push.xinge;

import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.router.PushDispatcher;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGReceiver extends XGPushBaseReceiver {
    public static final String TAG = "XGReceiverTag";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // A null context or result ends the callback silently, with no log entry.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Error code 0 means success, and the log text appends a success note to the result; any
        // other code gives a failure note that ends with the error code.
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        AppLogger.info(TAG, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Unlike onRegisterResult there is no result object here, so only the context is checked.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        AppLogger.info(TAG, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "i %d, s %s.";
        AppLogger.info(TAG, text, errorCode, tagName);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "i %d, s %s.";
        AppLogger.info(TAG, text, errorCode, tagName);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        AppLogger.info(TAG, message.toString());
        // This dispatches getCustomContent, not the message body, so the payload has to arrive in
        // the custom content field.
        PushDispatcher.getInstance().dispatch(message.getCustomContent(), "xinge");
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        AppLogger.info(TAG, "called");
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        AppLogger.info(TAG, "called");
    }
}
