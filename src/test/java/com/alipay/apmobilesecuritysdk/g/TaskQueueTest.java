/*
 * Exercises the shared TaskQueue instance through its worker and tasks fields. The first test
 * holds one task on a latch so that two more queue up behind it. It then checks that all three run
 * in add order on a single thread, that worker is cleared once the queue drains, and that a later
 * add gets a new thread. The second test slips in an add at the moment the worker sees an empty
 * queue, and checks that this task still runs.
 */
package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    @Test
    public void tasksRunInOrderOnOneWorkerAndALaterTaskStartsANewOne() throws Exception {
        TaskQueue queue = TaskQueue.getInstance();
        List<String> order = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        queue.add(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            order.add("1");
            threads.add(Thread.currentThread());
        });
        // Read right after the first add, while that task still waits on release, so this is the
        // thread the next two tasks must share.
        Thread worker = queue.worker;
        for (String name : new String[] {"2", "3"}) {
            queue.add(() -> {
                order.add(name);
                threads.add(Thread.currentThread());
            });
        }
        release.countDown();
        // Waits for the captured worker to finish the queue; if it is still running after 5
        // seconds, the join returns anyway and the asserts below fail.
        worker.join(5000);
        assertEquals(List.of("1", "2", "3"), order);
        assertEquals(List.of(worker, worker, worker), threads);
        assertNull(queue.worker);

        CountDownLatch later = new CountDownLatch(1);
        queue.add(() -> {
            threads.add(Thread.currentThread());
            later.countDown();
        });
        later.await(5, TimeUnit.SECONDS);
        // Index 3 is this task's thread: the first three entries came from the first batch.
        assertNotSame(worker, threads.get(3));
    }

    @Test
    public void aTaskQueuedAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        TaskQueue queue = TaskQueue.getInstance();
        LinkedList<Runnable> tasks = queue.tasks;
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] other = new Thread[1];
        // the other thread's enqueue comes just as the worker has found the queue empty
        queue.tasks = new LinkedList<Runnable>() {
            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                if (empty && other[0] == null) {
                    other[0] = new Thread(() -> queue.add(ran::countDown));
                    other[0].start();
                    // Spins until the adder thread is BLOCKED (waiting to enter a monitor) or has
                    // ended, so its add is in flight before isEmpty answers true.
                    while (other[0].isAlive() && other[0].getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                return empty;
            }
        };
        try {
            queue.add(() -> { });
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            // Puts the original list back, because the instance is shared with the other test.
            queue.tasks = tasks;
        }
    }
}
