/*
 * Wraps a queued ThriftRequest so it can be ordered by priority, cancelled before it runs, and
 * removed from the dispatcher's pending set once a worker finishes it.
 */
package com.cyvofen.ireading.control.thrift;

import androidx.annotation.af;

public class PendingRequest implements Comparable {
    @Override
    public int compareTo(@af Object o) {
        return comparePriority((PendingRequest) o);
    }

    private ThriftRequest<?, ?> request;

    public PendingRequest(ThriftRequest<?, ?> request) {
        this.request = request;
    }

    /**
     * Lower priority ordinal sorts first and so leaves the queue first: ordinals 0 and 2 give -2.
     * A cancelled side compares as a tie.
     */
    public int comparePriority(@af PendingRequest other) {
        ThriftRequest<?, ?> mine = request;
        ThriftRequest<?, ?> theirs = other.request;
        if (mine != null && theirs != null) {
            return mine.getPriority().ordinal() - theirs.getPriority().ordinal();
        } else {
            return 0;
        }
    }

    public synchronized void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public synchronized boolean isCancelled() {
        return request == null;
    }

    public String getTag() {
        return request == null ? null : request.getTag();
    }

    /**
     * The request is read under the lock but run outside it, so cancel() never waits on a running
     * call; a request cancelled before this point is skipped.
     */
    public void execute(Thread worker, ThriftDispatcher dispatcher) {
        ThriftRequest<?, ?> r = null;
        synchronized (this) {
            r = request;
        }
        if (r != null) {
            r.thread = worker;
            r.execute(dispatcher);
            r.thread = null;
            dispatcher.removeRequest(this);
        }
    }
}
