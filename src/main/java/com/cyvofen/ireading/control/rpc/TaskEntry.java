/*
 * Queue entry that holds an RpcTask until it runs or is cancelled. cancel() clears the reference
 * under the entry's lock, so a worker that takes the entry later skips it. Priority comparison
 * mirrors RpcTask.
 */
package com.cyvofen.ireading.control.rpc;

import androidx.annotation.NonNull;

public class TaskEntry implements Comparable {
    private RpcTask<?, ?> task;

    public TaskEntry(RpcTask<?, ?> task) {
        this.task = task;
    }

    public int comparePriority(@NonNull final TaskEntry other) {
        final RpcTask<?, ?> mine = task;
        final RpcTask<?, ?> theirs = other.task;
        // Once an entry is cancelled, it compares equal to every other entry.
        if (mine == null || theirs == null) {
            return 0;
        }

        final RpcTask.Priority thisPriority = mine.getPriority();
        final RpcTask.Priority thatPriority = theirs.getPriority();
        return thisPriority.ordinal() - thatPriority.ordinal();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return comparePriority((TaskEntry) o);
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public synchronized boolean isFinished() {
        return task == null;
    }

    public String getTag() {
        return (task != null) ? task.getTag() : null;
    }

    public void run(Thread worker, RpcClientManager manager) {

        RpcTask<?, ?> target;
        // Only the read is locked; the task runs outside the lock, so cancel() from another thread
        // never waits for the call.
        synchronized (this) {
            target = this.task;
        }

        if (target != null) {
            target.worker = worker;
            target.execute(manager);
            target.worker = null;
            manager.removePending(this);
        }
    }
}
