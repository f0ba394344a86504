/*
 * Runs submitted Runnables on one shared cached thread pool, created the first time the
 * synchronized getInstance is called. Idle threads are reused and new ones are created on demand,
 * so tasks may run at the same time.
 */
package com.weldatix.mobile.common.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池（单例）
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
