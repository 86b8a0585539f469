/*
 * Starts MiPush registration for the app and sends the SDK's own log output to AppLogger. register
 * stores the user id in MiReceiver.userId before calling registerPush, because MiReceiver reads
 * that field when the register command result arrives and binds the id as an alias. unregister
 * stops push for the application context.
 */
package com.cyvofen.framework.push.mipush;

import android.app.Activity;
import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.PushCallback;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushInit {

    public static final String TAG = "pushInit";

    public static void register(Activity activity, int userId, PushCallback callback) {
        MiReceiver.userId = userId;
        MiPushClient.registerPush(activity.getApplication(), callback.getAppId(), callback.getAppKey());
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {
                AppLogger.log("mipush", content, t);
            }

            @Override
            public void log(String content) {
                AppLogger.log("mipush", content);
            }
        };
        Logger.setLogger(activity.getApplication(), newLogger);
    }

    public static void unregister(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }
}
