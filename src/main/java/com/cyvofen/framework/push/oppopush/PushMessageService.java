package com.cyvofen.framework.push.oppopush;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import app.main.framework.util.log.LogUtil;
import g.m.b.a.e.b;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    public static final String TAG = "oppo_push";

    @Override
    public void a(Context context, b message) {
        // The superclass gets the application context instead of this service's own context, and
        // logging follows.
        super.a(context.getApplicationContext(), message);
        LogUtil.i(TAG, "msg " + message);
    }

}
