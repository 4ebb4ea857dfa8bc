package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

/**
 * A single process-wide task queue. One worker thread is started lazily to drain it.
 */
public final class TaskQueue {

    /**
     * The instance of task queue
     */
    private static TaskQueue instance = new TaskQueue();

    /**
     * The background thread
     */
    Thread worker = null;

    /**
     * The queue of tasks
     */
    LinkedList<Runnable> tasks = new LinkedList<>();

    /**
     * Get the instance of task queue
     */
    public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * Queue a new task
     */
    public final synchronized void add(Runnable task) {
        tasks.add(task);
        // A new worker starts only when none is running. The worker clears the field when it finishes.
        if (worker == null) {
            worker = new Thread(new QueueWorker(this));
            worker.start();
        }
    }

}
