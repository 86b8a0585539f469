/*
 * Base for tasks whose result is reported on the main thread. Subclasses do their work in execute
 * and call notifySuccess or notifyFailure, which post the listener callback to the main looper.
 * Equality and hashing follow getKey, so two tasks with equal non-null keys count as the same task
 * in sets and maps. A task with a null key is equal to no task and hashes by identity.
 */
package com.cyvofen.ireading.control.task;

import android.os.Handler;
import android.os.Looper;

public abstract class ListenableTask {
    /**
     * One handler shared by every task, bound to the main looper when the class loads.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Listener mListener;
    protected TaskState mState;

    public ListenableTask() {
        mState = new TaskState();
    }

    abstract protected void execute();

    abstract public Object getKey();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    protected void notifySuccess() {
        if (mListener != null) {
            // Posted even when called on the main thread, so the callback always runs later, never
            // inline.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(ListenableTask.this);
                }
            });
        }
    }

    protected void notifyFailure(final Throwable ex) {
        if (mListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(ListenableTask.this, ex);
                }
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ListenableTask)) {
            return false;
        }

        final Object key = getKey();
        final Object otherKey = ((ListenableTask) o).getKey();
        if (key == null || otherKey == null) {
            return false;
        }

        return key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        final Object key = getKey();
        // Falls back to the identity hash so that a keyless task still hashes consistently with
        // itself.
        return key == null ? System.identityHashCode(this) : key.hashCode();
    }

    /**
     * Listener for the execution status of the task
     */
    public interface Listener {
        void onSuccess(ListenableTask task);

        void onFailure(ListenableTask task, Throwable ex);
    }
}
