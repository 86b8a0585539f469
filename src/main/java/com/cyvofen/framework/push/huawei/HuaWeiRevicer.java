/*
 * Receives Huawei push callbacks and keeps the current uid and latest token in static fields
 * shared with HuaWeiPushConnector. It binds each new token to that uid on the notify server and
 * forwards pass-through message bodies to PushDispatcher as "huawei". Notification clicks and
 * connection state are only logged.
 */
package com.cyvofen.framework.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.router.PushDispatcher;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiRevicer extends PushReceiver {

    public static final String TAG = "HuaWeiRevicerTag";

    /**
     * 0 means no uid has been set; disconnect skips unbinding in that case.
     */
    public static int uid = 0;
    public static String token = null;

    public static int getUid() {
        return HuaWeiRevicer.uid;
    }

    public static void setUid(int uid) {
        HuaWeiRevicer.uid = uid;
    }

    public static String getToken() {
        return HuaWeiRevicer.token;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        AppLogger.debug(TAG, "belongId为:" + belongId);
        AppLogger.debug(TAG, "Token为:" + token);
        // Stored before binding so that a later disconnect can unbind the same token; a new token
        // replaces the old one.
        HuaWeiRevicer.token = token;

        // Binds with whatever uid connect set last; if the token arrives before any connect, it is
        // bound with uid 0.
        HuaWeiTokenBinder.getInstance(context).bind(uid, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // UTF-8 decoding failures and any exception thrown during dispatch are caught and printed,
        // so the method still returns false.
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            AppLogger.debug(TAG, "收到PUSH透传消息,消息内容为:" + content);

            PushDispatcher.getInstance().dispatch(content, "huawei");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only opened and button-click events read pushNotifyId, which defaults to 0 when absent;
        // every event is then passed to the superclass.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            AppLogger.debug(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }
        String message = extras.getString("pushMsg");
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        AppLogger.debug("TAG", "Push连接状态为:" + pushState);
    }
}
