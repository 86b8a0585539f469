/*
 * Runs a one-off refresh of check info in an unbound started service and stops itself once it has
 * an answer. onStartCommand subscribes to ControlManager.refreshCheckInfo with the main-thread
 * scheduler. The first result or error calls stopSelf, and onDestroy cancels any refresh still
 * running.
 */
package com.cyvofen.ireading.control.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.control.ControlManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BackgroundTaskService extends Service {

    private static final String TAG = BackgroundTaskService.class.getSimpleName();

    private Subscription subscription;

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
        // Stopping before the refresh finishes cancels it here, so no callback reaches a destroyed
        // service.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts a refresh only when none is live, so repeated start() calls during a refresh
        // share that refresh.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscribe();
        }

        // If the process is killed, the system does not recreate the service; the next start()
        // begins again.
        return START_NOT_STICKY;
    }

    private void subscribe() {
        subscription = ControlManager.getInstance().refreshCheckInfo(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onResult(aBoolean);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSelf();
                    }

                    // Stops after the first emitted value; stopSelf leads to onDestroy, which
                    // drops the subscription.
                    public void onResult(Boolean result) {
                        AppLogger.info(TAG, "refresh check info result: " + result);
                        stopSelf();
                    }
                });
    }
}
