/*
 * Receives MiPush callbacks, keeps the latest message and command details in instance fields, and
 * forwards pass-through payloads to PushDispatcher tagged "xiaomi". Each of the three message
 * callbacks stores the content and one origin field. onCommandResult reacts to successful
 * commands, and after registration it binds the static userId set by MiPushInit.register as an
 * alias. onReceiveRegisterResult only records the registration id.
 */
package com.cyvofen.framework.push.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.router.PushDispatcher;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiReceiver extends PushMessageReceiver {

    public static final String TAG = "MiReceiverTag";
    private String regId;

    private String topic;
    private String alias;
    private String userAccount;

    private String pendingTopic;
    private String pendingAlias;

    private String acceptStart;
    private String acceptEnd;

    private long lastTime = -1;

    /**
     * MiPushInit.register sets this before registration starts; 0, the int default, means no user,
     * and onCommandResult then skips the alias.
     */
    public static int userId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLogger.info(TAG, message.toString());
        content = message.getContent();
        // Each message updates only one origin field, in the order topic, alias, user account: a
        // message with an empty topic and alias "42" sets alias and leaves topic unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

        // Only pass-through messages reach PushDispatcher; the notification arrival and click
        // callbacks below record fields without dispatching.
        PushDispatcher.getInstance().dispatch(message.getContent(), "xiaomi");
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppLogger.info(TAG, message.toString());
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    /**
     * Holds the last message content from any of the three message callbacks; each callback
     * overwrites it.
     */
    private String content;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppLogger.info(TAG, message.toString());
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppLogger.info(TAG, message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null instead of throwing: with one argument,
        // cmdArg1 is that value and cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; every branch ignores failed commands and leaves
            // its fields untouched.
            if (message.getResultCode() == 0L) {
                // Bind the current user id as alias once registration succeeds
                if (userId != 0) {
                    // The alias is the user id as decimal text, so user 1024 becomes alias "1024".
                    MiPushClient.setAlias(context, String.valueOf(userId), null);
                } else {
                    AppLogger.error(TAG, "!!!!!!!!! userRecord === null !!!!!!!!!");
                }
                regId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, a start and an end; a missing second argument
                // leaves acceptEnd null.
                acceptStart = cmdArg1;
                acceptEnd = cmdArg2;
            }
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppLogger.info(TAG, message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Stores the registration id the same way the register branch of onCommandResult
                // does, but binds no alias.
                regId = cmdArg1;
            }
        }

    }

}
