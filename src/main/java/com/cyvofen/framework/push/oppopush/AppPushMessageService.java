package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

import app.main.framework.util.log.LogUtil;
import g.m.b.a.e.b;

public class AppPushMessageService extends DataMessageCallbackService {
    public static final String TAG = "oppo_push";

    @Override
    public void a(Context context, b message) {
        // The superclass handles the message first, and logging happens only after it returns.
        super.a(context, message);
        LogUtil.i(TAG, "msg " + message);
    }
}
