// Stand-in for the GeTui push SDK's callback service: PushManager starts it with one event an
// intent, and it calls the matching callback of the app's subclass.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The real GTIntentService is an IntentService that runs these callbacks on a worker thread; this
 * stub calls them on the main thread from onCreate and onStartCommand.
 */
public abstract class GTIntentService extends Service {

    static final String EXTRA_TYPE = "gt_type";
    static final String EXTRA_DATA = "gt_data";
    static final int TYPE_CLIENT_ID = 1;
    static final int TYPE_MESSAGE = 2;
    static final int TYPE_ONLINE_STATE = 3;
    static final int TYPE_COMMAND = 4;

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case TYPE_CLIENT_ID:
                    onReceiveClientId(this, intent.getStringExtra(EXTRA_DATA));
                    break;
                case TYPE_MESSAGE:
                    onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_DATA)));
                    break;
                case TYPE_ONLINE_STATE:
                    onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_DATA, false));
                    break;
                case TYPE_COMMAND:
                    onReceiveCommandResult(this, new GTCmdMessage(intent.getStringExtra(EXTRA_DATA)));
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
