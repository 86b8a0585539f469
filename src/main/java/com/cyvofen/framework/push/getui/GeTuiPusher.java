/*
 * Starts the GeTui SDK with the application context and registers GeTuiMessageService to receive
 * its messages, then binds the user id as an alias; stop halts the SDK service.
 */
package com.cyvofen.framework.push.getui;

import android.app.Activity;
import android.content.Context;

import com.cyvofen.client.core.log.AppLogger;
import com.igexin.sdk.PushManager;

public class GeTuiPusher {

    public static final String TAG = "pushInit";

    public static void initAndBindAlias(Activity activity, int uid) {
        PushManager.getInstance().initialize(activity.getApplicationContext(), GeTuiService.class);
        PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(), GeTuiMessageService.class);

        // The alias is the uid in decimal, e.g. uid 42 binds alias "42". The result is only
        // logged, so a failed bind is not retried.
        boolean isSucc = PushManager.getInstance().bindAlias(activity.getApplicationContext(), String.valueOf(uid));
        AppLogger.debug(TAG, "bindAlias suc %b , uid %d", isSucc, uid);
    }

    public static void stop(Context context) {
        PushManager.getInstance().stopService(context.getApplicationContext());
    }
}
