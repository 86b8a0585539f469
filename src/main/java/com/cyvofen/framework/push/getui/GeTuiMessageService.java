/*
 * Receives GeTui intent-service callbacks and forwards only transmitted message payloads to
 * PushDispatcher under the source name "getui". The pid, client id, online state and command
 * results are just logged.
 */
package com.cyvofen.framework.push.getui;

import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.router.PushDispatcher;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiMessageService extends GTIntentService {

    public static final String TAG = "GeTuiMessageTag";

    @Override
    public void onReceiveServicePid(Context context, int i) {
        AppLogger.debug(TAG, "pid %d", i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // The payload bytes are decoded with the platform default charset, whereas the Huawei
        // receiver decodes explicitly as UTF-8.
        String msg = new String(gtTransmitMessage.getPayload());
        AppLogger.debug(TAG, "msg %s", msg);
        // Every listener registered through PushHelper sees this text with "getui" as its source.
        PushDispatcher.getInstance().dispatch(msg, "getui");
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        AppLogger.error(TAG, "onReceiveClientId -> clientid = " + s);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        AppLogger.debug(TAG, "online %b", b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        AppLogger.debug(TAG, "cmd %s", gtCmdMessage.toString());
    }
}
