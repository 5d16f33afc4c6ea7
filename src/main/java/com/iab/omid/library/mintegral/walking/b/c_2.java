package com.iab.omid.library.mintegral.walking.b;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queue of tasks that are run one at a time on a single thread.
 */
public class c_2 implements b_2.a {
    private final ArrayDeque<b_2> c = new ArrayDeque<>();
    private b_2 d = null;
    private final BlockingQueue<Runnable> a = new LinkedBlockingQueue<>();
    /**
     * One worker thread, so tasks never run at the same time.
     */
    private final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, a);

    /**
     * Run the next task on the queue, if any.
     */
    private void b() {
        // When the queue is empty d becomes null, so the next c call starts its task at once.
        d = c.poll();
        if (d != null) {
            d.c(b);
        }
    }

    @Override
    public void a(b_2 task) {
        // Called when a task finishes; clears the running task and starts the next.
        d = null;
        b();
    }

    /**
     * Enqueue a task; it starts right away when no other task is running.
     *
     * @param task the walking task to enqueue
     */
    public void c(final b_2 task) {
        // The listener is set before queuing so the task's finish moves the queue on.
        task.a(this);
        c.add(task);
        if (d == null) {
            b();
        }
    }
}
