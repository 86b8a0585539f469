package com.cyvofen.framework.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service GeTui's SDK runs its push connection in; GeTuiPusher hands it to the SDK.
 */
public class GeTuiService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
