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
        try {
            // Runs tasks at default priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Drains tasks in FIFO order until the queue is empty, then exits.
            while (!a.c.isEmpty()) {
                Runnable task = a.c.pollFirst();
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
            // a failing task stops the worker; remaining tasks run on the next enqueue
        } finally {
            // Clearing b lets the next enqueue start a fresh worker.
            a.b = null;
        }
    }
}
