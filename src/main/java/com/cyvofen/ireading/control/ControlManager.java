/*
 * A lazily created singleton whose one request fetches host info again over the system RPC. The
 * call skips the user token, has max retries set to 1 and runs on the io scheduler. A non-null
 * DnsCheckInfo goes into UserSession and is saved before true is emitted.
 */
package com.cyvofen.ireading.control;

import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.online.system.SystemService;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ControlManager {

    private static ControlManager instance;

    private ControlManager() {
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers
     * share one instance.
     */
    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    /**
     * Asks /rpc/bcz_system for the hosts again and applies them. Emits true when the server
     * handed out hosts, on the given scheduler.
     */
    public Observable<Boolean> refreshCheckInfo(Scheduler observeOn) {
        return RequestObservables.observe(
                new RpcCallBuilder<SystemService.RpcCall>("/rpc/bcz_system")
                .setRequireToken(false)
                .setToken(AppPreferences.DEFAULT_TOKEN)
                .setMaxRetries(1))
                .subscribeOn(Schedulers.io())
                .map(new Func1<SystemService.RpcCall, Boolean>() {
                    @Override
                    public Boolean call(SystemService.RpcCall clientConnection) {
                        DnsCheckInfo profile;
                        try {
                            // checkDns runs inside map, so it runs on the io thread. A checked
                            // exception is wrapped by Exceptions.propagate and reaches the
                            // subscriber's onError.
                            profile = DnsCheckInfo.fromResponse(clientConnection.checkDns());
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
                        }
                        // A null profile emits false and leaves both the session profile and the
                        // saved copy as they were.
                        if (profile == null) {
                            return false;
                        }
                        UserSession.getInstance().setProfile(profile);
                        DnsCheckInfo.save(profile);
                        return true;
                    }
                })
                .observeOn(observeOn);
    }
}
