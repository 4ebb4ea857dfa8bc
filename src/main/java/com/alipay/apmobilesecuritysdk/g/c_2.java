package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class c_2 implements Runnable {

    /**
     * The owner
     */
    final b_2 a;

    /**
     * Create new worker for the given queue
     */
    c_2(b_2 queue) {
        this.a = queue;
    }

    /**
     * Run the worker
     */
    @Override
    public final void run() {
        // Runs tasks at default priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        // Drains tasks in FIFO order until the queue is empty, then exits.
        while (true) {
            Runnable task;
            // The queue is read under the lock that enqueue holds.
            synchronized (a) {
                if (a.c.isEmpty()) {
                    // Clearing b in the same hold as the empty check lets the next enqueue start a fresh worker.
                    a.b = null;
                    return;
                }
                task = a.c.pollFirst();
            }
            try {
                task.run();
            } catch (Exception e) {
                // a failing task is skipped; the worker goes on with the rest
            }
        }
    }
}
