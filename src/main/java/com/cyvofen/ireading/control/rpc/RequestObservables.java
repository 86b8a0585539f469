/*
 * Wraps an RpcCallBuilder in a cold Observable, so the client is built only when someone
 * subscribes, and built again for each subscriber. A successful build emits exactly one client
 * followed by completion, while any throwable from build() is routed to onError.
 */
package com.cyvofen.ireading.control.rpc;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class RequestObservables {
    private RequestObservables() {}

    /**
     * Uses a builder with default settings, so a token is required and hosts come from HostConfig.
     */
    public static <T extends com.microsoft.thrifty.service.ClientBase> Observable<T> fromPath(final String path) {
        return observe(new RpcCallBuilder<T>(path));
    }

    public static <T extends com.microsoft.thrifty.service.ClientBase> Observable<T> observe(final RpcCallBuilder<T> builder) {
        return Observable.create(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                try {
                    sub.onNext(builder.build());
                    sub.onCompleted();
                }
                catch (Throwable e) {
                    sub.onError(e);
                }
            }
        });
    }
}
