/*
 * Receives data messages through the heytap push callback service, lets the base class process
 * each one first, then logs it under the oppo_push tag.
 */
package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

import com.cyvofen.client.core.log.AppLogger;
import com.heytap.msp.push.mode.DataMessage;

public class AppPushMessageService extends DataMessageCallbackService {
    public static final String TAG = "oppo_push";

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        AppLogger.i(TAG, "msg " + message);
    }
}
