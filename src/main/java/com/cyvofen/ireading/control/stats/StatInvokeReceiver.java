/*
 * Receives the upload alarm broadcast that StatLogUploadService schedules and starts that service
 * again. Any failure to start it is swallowed.
 */
package com.cyvofen.ireading.control.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stat service 呼起 receiver
 */
public class StatInvokeReceiver extends BroadcastReceiver {

    public static final String ACTION_TIMER_INVOKE = "action_timer_invoke";

    public StatInvokeReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("StatInvokeReceiver", "onReceive " + intent);
        try {
            // This intent carries no user extra, so the service clears its user and uploads with a
            // token derived from the device id.
            context.startService(new Intent(context, StatLogUploadService.class));
        } catch (Throwable t) {
            // ignored
        }

    }
}
