/*
 * Starts and stops four push providers together for one user id, and manages the listeners that
 * receive their messages through the shared PushDispatcher singleton. init needs an Activity,
 * while stop takes any Context. Listener changes go straight to the dispatcher, so they apply to
 * messages from every provider that dispatches there.
 */
package com.cyvofen.framework.push;

import android.app.Activity;
import android.content.Context;

import com.cyvofen.framework.push.getui.GeTuiPusher;
import com.cyvofen.framework.push.huawei.HuaWeiPushConnector;
import com.cyvofen.framework.push.mipush.MiPushInit;
import com.cyvofen.framework.push.router.PushListener;
import com.cyvofen.framework.push.xinge.XGPushInit;

public class PushHelper {

    public static void init(Activity context, int uid, PushCallback cb) {
        // Each provider is started in turn with the same uid; only the MiPush registration
        // receives the callback.
        GeTuiPusher.initAndBindAlias(context, uid);
        MiPushInit.register(context, uid, cb);
        XGPushInit.register(context, uid);
        HuaWeiPushConnector.connect(context, uid);
    }

    public static void stop(Context context) {
        GeTuiPusher.stop(context);
        MiPushInit.unregister(context);
        XGPushInit.unregister(context);
        HuaWeiPushConnector.disconnect(context);
    }

    public static void addListener(PushListener pushListener) {
        com.cyvofen.framework.push.router.PushDispatcher.getInstance().addListener(pushListener);
    }

    public static void removeListener(PushListener pushListener) {
        com.cyvofen.framework.push.router.PushDispatcher.getInstance().removeListener(pushListener);
    }

    public static void clearListeners() {
        com.cyvofen.framework.push.router.PushDispatcher.getInstance().clearListeners();
    }
}
