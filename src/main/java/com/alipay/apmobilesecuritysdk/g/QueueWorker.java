package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class QueueWorker implements Runnable {

    /**
     * The owner
     */
    final TaskQueue queue;

    /**
     * Create new worker for the given queue
     */
    QueueWorker(TaskQueue queue) {
        this.queue = queue;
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
            synchronized (queue) {
                if (queue.tasks.isEmpty()) {
                    // Clearing queue.worker in the same hold as the empty check lets the next enqueue start a fresh worker.
                    queue.worker = null;
                    return;
                }
                task = queue.tasks.pollFirst();
            }
            try {
                task.run();
            } catch (Exception e) {
                // a failing task is skipped; the worker goes on with the rest
            }
        }
    }
}
