package com.huawei.tep.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a fixed pool of poolSize threads, in the order they were given.
 */
public class TaskManager {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final ExecutorService executor;

    public TaskManager(int poolSize) {
        final String prefix = "TaskManager-" + POOL_NUMBER.getAndIncrement() + "-";
        executor = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
            private final AtomicInteger number = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + number.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Queues the task. A null task is ignored.
     */
    public void runTask(ITask task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
