package com.cyvofen.ireading.control.rpc;

import com.microsoft.thrifty.service.ClientBase;

import java.lang.ref.WeakReference;

/**
 * A RpcTask wrapper, that execute rpc then invoke a callback onto a target.
 * If by the time the task finish or cancelled, the target has been garbage collected, the task
 * does nothing, just exit. Thus it avoids the unnecessary memory leak and work.
 * @param <C> the type of callback target
 * @param <Client> the type of client
 * @param <Result> the type of rpc result
 */
public abstract class WeakCallbackTask<C, Client extends ClientBase, Result> extends
        RpcTask<Client, Result> {
    private WeakReference<C> target;

    public WeakCallbackTask(String name, C target) {
        super(name);
        this.target = new WeakReference<C>(target);
    }

    @Override
    protected final Result call(Client c) throws Exception {
        final C cb = this.target.get();
        return (cb == null) ? null : runOnTarget(cb, c);
    }

    @Override
    protected final void onSuccess(Result result) {
        final C cb = this.target.get();
        if (cb != null) {
            onTargetResult(cb, result);
        }
    }

    @Override
    protected final void onError(Exception e) {
        final C cb = this.target.get();
        if (cb != null) {
            onTargetError(cb, e);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        target.clear();
    }

    protected abstract Result runOnTarget(C cb, Client client) throws Exception;

    protected abstract void onTargetResult(C cb, Result result);

    protected abstract void onTargetError(C cb, Exception e);
}
