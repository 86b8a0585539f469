// Stand-in for the MiPush SDK, which no registry serves: registering gives the device a regId, and
// each command and each message the push server sends (sendPassThroughMessage plays that server)
// reaches the app's PushMessageReceiver as the broadcast the SDK sends.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static String regId;
    private static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            send(context, PushMessageReceiver.TYPE_REGISTER_RESULT,
                    new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 70000001L));
            return;
        }
        regId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appId).getBytes()).toString();
        Logger.log("register " + appId);
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Arrays.asList(regId), 0L);
        send(context, PushMessageReceiver.TYPE_REGISTER_RESULT, result);
        send(context, PushMessageReceiver.TYPE_COMMAND_RESULT, result);
    }

    public static void unregisterPush(Context context) {
        regId = null;
        alias = null;
    }

    public static void setAlias(Context context, String newAlias, String category) {
        boolean registered = regId != null;
        if (registered) {
            alias = newAlias;
        }
        send(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new MiPushCommandMessage(COMMAND_SET_ALIAS, Arrays.asList(newAlias), registered ? 0L : 70000004L));
    }

    public static String getRegId(Context context) {
        return regId;
    }

    /** What MiPush's server does: sends a pass-through message to this device, if registered. */
    public static boolean sendPassThroughMessage(Context context, String content) {
        if (regId == null) {
            return false;
        }
        send(context, PushMessageReceiver.TYPE_PASS_THROUGH, new MiPushMessage(content, null, alias, null));
        return true;
    }

    private static void send(Context context, int type, java.io.Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
