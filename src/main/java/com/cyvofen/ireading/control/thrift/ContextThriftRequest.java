/*
 * Request base that keeps its context only through a weak reference, so a pending request does not
 * keep the context reachable. Each hook first fetches the context and does nothing once it has
 * been collected or cleared; otherwise it passes the context to the matching *With method.
 */
package com.cyvofen.ireading.control.thrift;

import com.microsoft.thrifty.service.ClientBase;

import java.lang.ref.WeakReference;

public abstract class ContextThriftRequest<C,Client extends ClientBase,Result> extends ThriftRequest<Client,Result> {
    private WeakReference<C> contextRef;

    public ContextThriftRequest(String key, C context) {
        super(key);
        contextRef = new WeakReference<>(context);
    }


    @Override
    protected final Result call(Client client) throws Exception {
        C context = contextRef.get();
        if (context == null) {
            // The null result still goes through ThriftRequest.execute. A cleared reference never
            // comes back, so the later onSuccess also finds null and stays silent.
            return null;
        } else {
            return callWith(context, client);
        }
    }

    @Override
    protected final void onSuccess(Result result) {
        C context = contextRef.get();
        if (context == null) {
            return;
        } else {
            onSuccessWith(context, result);
        }
    }

    @Override
    protected final void onError(Exception error) {
        C context = contextRef.get();
        if (context == null) {
            return;
        } else {
            onErrorWith(context, error);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the reference makes every later hook a no-op, on top of the cancelled flag set
        // by super.
        contextRef.clear();
    }

    protected abstract Result callWith(C context, Client client) throws Exception;
    protected abstract void onSuccessWith(C context, Result result);
    protected abstract void onErrorWith(C context, Exception error);
}
