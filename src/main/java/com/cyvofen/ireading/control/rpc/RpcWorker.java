package com.cyvofen.ireading.control.rpc;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * One pool thread: takes entries in priority order and runs them one at a time until stopWorker().
 */
public class RpcWorker extends Thread {

    private final RpcClientManager manager;
    private final BlockingQueue<TaskEntry> queue;
    private volatile boolean stopRequested = false;

    RpcWorker(RpcClientManager manager,  BlockingQueue<TaskEntry> queue) {
        this.manager = manager;
        this.queue = queue;
    }

    public void stopWorker() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps network work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (!stopRequested) {
            TaskEntry entry;
            try {
                // Blocks until an entry is available; an interrupt wakes it.
                entry = queue.take();
                if (entry == null) {
                    continue;
                }
            }
            catch (InterruptedException e) {
                // Interrupts only end the loop after stopWorker() was called.
                if (stopRequested) {
                    Log.d("jdoe", "stop thread worker " + getId());
                    return;
                }
                continue;
            }

            // A stopWorker() during a running task takes effect only after the task returns and
            // the loop condition is checked again.
            entry.run(this, manager);
        }
    }
}
