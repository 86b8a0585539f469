package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.mcssdk.PushService;

import app.common.core.base.log.Logger;
import g.n.a.n.a;
import g.n.a.n.b;
import g.n.a.n.h_2;

/**
 * Each override calls the SDK handler first, so the SDK's own processing runs before anything is
 * logged here.
 */
public class OppoPushMessageService extends PushService
{
    public static final String TAG = "oppo_push";

    // Lets the SDK handle the message, then logs it.
    @Override
    public void a(Context context, a message) {
        super.a(context, message);
        Logger.i(TAG, "processMessage %s", message.j());
    }

    // Lets the SDK handle the message with the application context, then logs it.
    @Override
    public void c(Context context, h_2 message) {
        super.c(context.getApplicationContext(), message);
        Logger.i(TAG, "processMessage %s", message.j());
    }

    /**
     * Only defers to the SDK; unlike the other two overrides, this message type is not logged.
     */
    @Override
    public void b(Context context, b message) {
        super.b(context, message);
    }
}
