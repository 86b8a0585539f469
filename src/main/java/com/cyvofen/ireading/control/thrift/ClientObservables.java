/*
 * Turns client construction into a deferred emission: nothing is built until a subscriber arrives,
 * and then each subscriber gets its own build() call.
 */
package com.cyvofen.ireading.control.thrift;

import com.microsoft.thrifty.service.ClientBase;

import rx.e_2;

public class ClientObservables {
    private ClientObservables() {}

    public static <T extends ClientBase> e_2<T> observeService(final String serviceName) {
        return observeClient(new ThriftClientBuilder<T>(serviceName));
    }

    public static <T extends ClientBase> e_2<T> observeClient(final ThriftClientBuilder<T> builder) {
        return e_2.a(new e_2.a_2<T>() {
            @Override
            public void call(rx.l<? super T> subscriber) {
                // A successful build emits one client and then completes; any Throwable from
                // build(), such as the missing-token error, goes to onError instead.
                try {
                    subscriber.onNext(builder.build());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
