package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

/**
 * A single process-wide task queue. One worker thread is started lazily to drain it.
 */
public final class b_2 {

    /**
     * The instance of task queue
     */
    private static b_2 a = new b_2();

    /**
     * The background thread
     */
    Thread b = null;

    /**
     * The queue of tasks
     */
    LinkedList<Runnable> c = new LinkedList<>();

    /**
     * Get the instance of task queue
     */
    public static b_2 a() {
        return a;
    }

    /**
     * Queue a new task
     */
    public final synchronized void a(Runnable task) {
        c.add(task);
        // A new worker starts only when none is running. The worker clears b when it finishes.
        if (b == null) {
            b = new Thread(new c_2(this));
            b.start();
        }
    }

}
