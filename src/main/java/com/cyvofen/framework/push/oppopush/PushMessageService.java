/*
 * Handles data messages through the heytap compatible callback service, giving the base handler
 * the application context instead of the passed one, then logs each message under the oppo_push
 * tag.
 */
package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import com.cyvofen.client.core.log.AppLogger;
import com.heytap.msp.push.mode.DataMessage;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    public static final String TAG = "oppo_push";

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        AppLogger.i(TAG, "msg " + message);
    }

}
