/*
 * Background thread that repeatedly takes the highest-priority request from the shared queue and
 * runs it until shut down.
 */
package com.cyvofen.ireading.control.thrift;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class RequestWorker extends Thread {
    private volatile boolean stopped = false;
    private final ThriftDispatcher dispatcher;
    private final BlockingQueue<PendingRequest> queue;

    RequestWorker(ThriftDispatcher dispatcher, BlockingQueue<PendingRequest> queue) {
        this.dispatcher = dispatcher;
        this.queue = queue;
    }

    /**
     * Setting the flag before interrupting makes the blocked take() throw and the loop exit; an
     * interrupt without the flag is ignored and the worker keeps taking.
     */
    public void shutdown() {
        this.stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (!stopped) {
            try {
                PendingRequest request = queue.take();
                if (request == null) {
                    continue;
                }
                request.execute(this, dispatcher);
            } catch (InterruptedException e) {
                if (stopped) {
                    Log.d("jdoe", "stop thread worker " + this.getId());
                    break;
                }
            }
        }
    }
}
