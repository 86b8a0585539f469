// Stand-in for the Xinge push SDK's receiver base: it turns the SDK's broadcast into the callback the
// app's subclass implements.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_TYPE = "xg_type";
    static final String EXTRA_MESSAGE = "xg_message";
    static final String EXTRA_ERROR_CODE = "xg_error_code";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_TEXT_MESSAGE = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        // Only register, unregister and text-message broadcasts reach a callback here; the real
        // SDK also calls the tag and notification shown or clicked callbacks, which this stub
        // never does.
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, (XGPushRegisterResult) message);
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_TEXT_MESSAGE:
                onTextMessage(context, (XGPushTextMessage) message);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
