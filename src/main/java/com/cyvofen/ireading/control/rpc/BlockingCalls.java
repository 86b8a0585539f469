package com.cyvofen.ireading.control.rpc;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/**
 * A blocking call runs through ClientBase.execute, which hands back its result; the runtime's
 * MethodCall still wants a callback, so blocking calls get this one, which does nothing.
 */
public final class BlockingCalls {
    private static final ServiceMethodCallback<Object> NONE = new ServiceMethodCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(Throwable error) {
        }
    };

    private BlockingCalls() {
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceMethodCallback<T> callback() {
        return (ServiceMethodCallback<T>) NONE;
    }
}
