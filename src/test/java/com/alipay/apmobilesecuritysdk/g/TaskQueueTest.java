package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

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
        b_2 queue = b_2.a();
        List<String> order = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        queue.a(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            order.add("1");
            threads.add(Thread.currentThread());
        });
        Thread worker = queue.b;
        for (String name : new String[] {"2", "3"}) {
            queue.a(() -> {
                order.add(name);
                threads.add(Thread.currentThread());
            });
        }
        release.countDown();
        worker.join(5000);
        assertEquals(List.of("1", "2", "3"), order);
        assertEquals(List.of(worker, worker, worker), threads);
        assertNull(queue.b);

        CountDownLatch later = new CountDownLatch(1);
        queue.a(() -> {
            threads.add(Thread.currentThread());
            later.countDown();
        });
        later.await(5, TimeUnit.SECONDS);
        assertNotSame(worker, threads.get(3));
    }
}
