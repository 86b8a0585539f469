/*
 * Builds the Observable that runs app startup, and nothing runs until it is subscribed. The data
 * directory is first detected and registered with the content provider on an io thread. Then the
 * database is initialised, and a check-in RPC resolves the stored user and DNS profile into
 * UserSession. The stream emits one status code, STATUS_USER or STATUS_GUEST, and failures arrive
 * through onError. Each stage is wrapped in logElapsed, so its duration is logged when it
 * terminates.
 */
package com.cyvofen.ireading.control;

import android.content.Context;
import android.util.Log;

import com.cyvofen.client.business.dataset.provider.ProviderContract;
import com.cyvofen.client.business.util.StorageUtil;
import com.cyvofen.ireading.control.database.DatabaseManager;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.util.PathUtil;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.tracking.UserTracker;
import com.cyvofen.online.system.SystemService;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AppStartup {

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_USER = 1;
    public static final int STATUS_GUEST = 2;

    private static final String TAG = "d";

    private AppStartup() {
    }

    /**
     * 启动过程
     */
    public static Observable<Integer> startUp(final Context context) {
        return logElapsed("detectDataDir", prepareDataDir(context))
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // Runs only after prepareDataDir has emitted its directory, so the
                        // database is initialised after PathUtil.init and the provider root call.
                        DatabaseManager.getInstance().init(context);

                        // check in
                        return logElapsed("checkIn", checkIn(context));
                    }
                });
    }

    /**
     * Records the start time on subscribe, and on completion or error logs the elapsed
     * milliseconds under the given tag; the emitted values pass through unchanged.
     */
    private static <T> Observable<T> logElapsed(final String tag, final Observable<T> original) {
        // A one-element array holds the start time so the anonymous Action0 classes can write to
        // it. It is shared by every subscription to the returned Observable, so overlapping
        // subscriptions overwrite each other's start time.
        final long startTime[] = new long[1];
        return original.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                startTime[0] = System.currentTimeMillis();
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                Log.d(TAG, "[Elapsed] " + tag + ", " + (System.currentTimeMillis() - startTime[0]));
            }
        });
    }

    private static Observable<String> prepareDataDir(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String dataDir = StorageUtil.detectDataDir(context);
                    // The returned type is discarded; the call only passes dataDir to the content
                    // provider inside the setRoot query URI.
                    context.getContentResolver().getType(ProviderContract.buildOptionalQueryUri("setRoot", dataDir));
                    PathUtil.init();
                    subscriber.onNext(dataDir);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    // Any Throwable from detection, the provider call or PathUtil ends the chain
                    // here, so startUp never reaches the database init.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Observable<Integer> checkIn(Context context) {
        // Check-in uses the default token instead of a user token and is configured with at most
        // one retry.
        return RequestObservables.observe(
                new RpcCallBuilder<SystemService.RpcCall>("/rpc/bcz_system")
                .setRequireToken(false)
                .setToken(AppPreferences.DEFAULT_TOKEN)
                .setMaxRetries(1))
                .subscribeOn(Schedulers.io())
                .map(new Func1<SystemService.RpcCall, Integer>() {
                    @Override
                    public Integer call(SystemService.RpcCall clientConnection) {
                        // The user comes from local storage, not from the RPC result; the
                        // connection is used only for checkDns below.
                        User user = User.loadCurrent();
                        if (user != null) {
                            UserTracker.setUserId(String.valueOf(user.uniqueId));
                        }
                        UserSession.getInstance().setUser(user);
                        // STATUS_USER when a user is stored, otherwise STATUS_GUEST
                        int status = user != null ? 1 : 2;


                        // Profile errors are swallowed, so a failing DNS check never turns the
                        // already computed status into an error. A stored profile is preferred,
                        // and checkDns runs only when none is stored; a null result is still
                        // passed to setProfile.
                        try {
                            DnsCheckInfo profile = DnsCheckInfo.load();
                            if (profile == null) {
                                profile = DnsCheckInfo.fromResponse(clientConnection.checkDns());
                            }

                            UserSession.getInstance().setProfile(profile);

                            if (profile != null) {
                                DnsCheckInfo.save(profile);
                            }
                        } catch (Exception ignored) {
                        }
                        return status;
                    }
                })
                .doOnEach(new Action1<Notification<? super Integer>>() {
                    @Override
                    public void call(Notification<? super Integer> notification) {
                        Log.d(TAG, "checkIn " + notification.toString());
                    }
                });
    }

}
