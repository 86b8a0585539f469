/*
 * Base for one RPC call run by the manager's worker pool. Subclasses implement call() against a
 * client for the task's service path and receive onSuccess or onError on the main thread. Tasks
 * order by Priority ordinal. A cancel flag, settable from any thread, suppresses the callbacks but
 * does not interrupt a call in progress.
 */
package com.cyvofen.ireading.control.rpc;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RpcTask<Client extends com.microsoft.thrifty.service.ClientBase, Result> implements Comparable {
    /**
     * Bound once to the main looper, so every callback and postToMain runnable runs on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private String name;

    /**
     * Set during execute so that getTransport works inside call(); afterwards it still refers to
     * the closed client.
     */
    private Client client;

    /**
     * Set by TaskEntry.run for the duration of execute, and null otherwise.
     */
    protected Thread worker;

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private String tag = null;

    private Priority priority = Priority.NORMAL;

    public RpcTask(String name) {
        this.name = name;
    }

    public RpcTask(String name, String tag) {
        this(name);
        setTag(tag);
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int comparePriority(@NonNull RpcTask<Client, Result> other) {
        Priority thisPriority = getPriority();
        Priority thatPriority = other.getPriority();
        // HIGH is ordinal 0 and LOW is 2, so HIGH against LOW gives -2 and the queue takes HIGH
        // first.
        return thisPriority.ordinal() - thatPriority.ordinal();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return comparePriority((RpcTask) o);
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    // Runs on a worker thread; the client is always closed afterwards.
    final void execute(RpcClientManager manager) {
        Client client = null;

        try {
            // Cancellation is checked before a client is opened, after call returns, on failure,
            // and again on the main thread, so a cancel at any point before delivery silences both
            // callbacks.
            if (isCancelled()) {
                return;
            }

            // An unregistered name throws here and reaches onError like any failure of call.
            client = (Client) manager.obtainClient(getName());

            this.client = client;

            Result result = call(client);

            if (isCancelled()) {
                return;
            }

            notifySuccess(result);
        }
        catch (Exception e) {

            if (!isCancelled()) {
                notifyError(e);
            }
        }
        finally {
            if (client != null) {
                try {
                    manager.closeClient(client);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void notifyError(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onError(e);
                }
            }
        });
    }

    final void notifySuccess(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onSuccess(result);
                }
            }
        });
    }

    protected final void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    protected abstract Result call(Client client) throws Exception;

    protected abstract void onSuccess(Result result);

    protected abstract void onError(Exception e);

    protected final ThriftHttpTransport getTransport() {
        return RpcClientManager.transportOf(client);
    }

    public enum Priority {
        HIGH,
        NORMAL,
        LOW
    }
}
