package com.cyvofen.ireading.control.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyvofen.client.base.log.AppLogger;
import com.cyvofen.ireading.control.ControlManager;

import i.a.b.a_2;
import i.n;
import i.o;

public class BackgroundTaskService extends Service {

    private static final String TAG = BackgroundTaskService.class.getSimpleName();

    private o subscription;

    public static void start(Context context) {
        context.startService(new Intent(context, BackgroundTaskService.class));
    }

    public BackgroundTaskService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.b()) {
            subscription.g_();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (subscription == null || subscription.b()) {
            subscribe();
        }

        return START_NOT_STICKY;
    }

    private void subscribe() {
        subscription = ControlManager.getInstance().refreshCheckInfo(a_2.a())
                .b(new n<Boolean>() {
                    @Override
                    public void a_(Boolean aBoolean) {
                        onResult(aBoolean);
                    }

                    @Override
                    public void t_() {

                    }

                    @Override
                    public void a(Throwable e) {
                        stopSelf();
                    }

                    public void onResult(Boolean result) {
                        AppLogger.info(TAG, "refresh check info result: " + result);
                        stopSelf();
                    }
                });
    }
}
