package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.mcssdk.PushService;

import com.cyvofen.client.core.log.AppLogger;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Each override calls the SDK handler first, so the SDK's own processing runs before anything is
 * logged here.
 */
public class OppoPushMessageService extends PushService
{
    public static final String TAG = "oppo_push";

    // Lets the SDK handle the message, then logs it.
    @Override
    public void processMessage(Context context, AppMessage message) {
        super.processMessage(context, message);
        AppLogger.info(TAG, "processMessage %s", message.getContent());
    }

    // Lets the SDK handle the message with the application context, then logs it.
    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        AppLogger.info(TAG, "processMessage %s", message.getContent());
    }

    /**
     * Only defers to the SDK; unlike the other two overrides, this message type is not logged.
     */
    @Override
    public void processMessage(Context context, CommandMessage message) {
        super.processMessage(context, message);
    }
}
