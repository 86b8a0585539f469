// Stand-in for the Huawei HMS 2.x push API, which no registry serves: a token request on a connected
// client hands the device token to the app's PushReceiver as the broadcast HMS sends, and the push
// server's pass-through messages (sendPushMessage plays that server) arrive the same way.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {

        private static String token;

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(907135000));
            }
            Context context = client.getContext();
            token = UUID.nameUUIDFromBytes((context.getPackageName() + ":hms").getBytes()).toString().replace("-", "");
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            intent.putExtra(PushReceiver.EXTRA_BELONG_ID, "1");
            context.sendBroadcast(intent);
            return new PendingResult<>(new TokenResult(0));
        }

        /** What Huawei's push server does: sends a pass-through message to this device. */
        public static boolean sendPushMessage(Context context, byte[] message) {
            if (token == null) {
                return false;
            }
            Intent intent = new Intent(PushReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
            return true;
        }
    }
}
