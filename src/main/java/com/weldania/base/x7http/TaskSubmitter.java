/*
 * Runs tasks one at a time, in submission order, on a single-thread pool that execute builds on
 * first use and rebuilds if it finds the pool shut down. synchronized stops two callers from
 * building two pools.
 */
package com.weldania.base.x7http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 对ThreadPoolExecutor封装的单线程任务提交器
 */
public class TaskSubmitter {

    private ThreadPoolExecutor executor;

    /**
     * @param task 工作内容
     */
    public synchronized Future<?> execute(Runnable task) {
        if (task == null) {
            return null;
        }

        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            ThreadFactory threadFactory = Executors.defaultThreadFactory();
            BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
            // The queue is unbounded, so DiscardPolicy only applies once the pool is shutting
            // down. The zero keep-alive does not affect the single core thread.
            executor = new SafeThreadPoolExecutor(1, 1, 0,
                    TimeUnit.MILLISECONDS, taskQueue, threadFactory, handler);
        }

        return executor.submit(task);
    }
}
