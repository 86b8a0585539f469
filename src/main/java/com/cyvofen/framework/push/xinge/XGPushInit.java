/*
 * Registers the device with the XG push service, using the given id as its account string and
 * logging the outcome; unregister undoes the registration for a context.
 */
package com.cyvofen.framework.push.xinge;

import android.app.Activity;
import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class XGPushInit {

    public static void register(Activity activity, int id) {
        XGPushManager.registerPush(activity, String.valueOf(id), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                // On success the log shows the returned data, or an empty string for null, with
                // the code; on failure it shows the code and message.
                AppLogger.info("XGIniter", "%s , %d", o == null ? "" : o.toString(), i);
            }

            @Override
            public void onFail(Object o, int i, String s) {
                AppLogger.info("XGIniter ", "%d %s", i, s);
            }
        });
    }

    public static void unregister(Context context) {
        XGPushManager.unregisterPush(context);
    }
}
