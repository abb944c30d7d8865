/*
 * Runs submitted Runnables on a lazily built thread pool with a ten-slot work queue, and keeps a
 * weak map from each task to its Future so that a task still waiting can be withdrawn. execute
 * builds the pool and submits to it. remove and clearQueue work on that same pool, so execute must
 * have run at least once before either is called.
 */
package com.weldania.base.x7http;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 该类将提交的任务先发送到用于保存工作任务的LinkedBlockingQueue中, 由于队列容量的限制,
 * 当任务产生的速度大于消费速度, 任务会被丢弃
 */
public class BoundedExecutor {

    /**
     * Null until the first execute, which also rebuilds it whenever it is found shut down or
     * terminated.
     */
    private ThreadPoolExecutor executor;
    // The queue holds each task's future, not the task; a future drops its task once it is done.
    private final Map<Runnable, Future<?>> futures = Collections.synchronizedMap(new WeakHashMap<Runnable, Future<?>>());
    private int corePoolSize = 0;
    private int maxPoolSize = 0;
    private long keepAliveTime = 0;

    public BoundedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 提交任务然后返回对其的引用
     *
     * @param task 工作任务
     * @return Future<?> 对该任务的引用
     */
    public Future<?> execute(Runnable task) {
        if (task == null) {
            return null;
        }

        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // Work fills the core threads first, then up to 10 queued tasks, then extra threads up
            // to maxPoolSize. Past that, DiscardPolicy silently drops the task and its Future
            // never completes. With a 10/25 pool, a 36th concurrent task is dropped.
            BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(10);
            ThreadFactory threadFactory = Executors.defaultThreadFactory();
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
            executor = new SafeThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, taskQueue, threadFactory, handler);
            // Idle core threads also exit after keepAliveTime seconds, so an unused pool falls to
            // zero threads. This needs keepAliveTime above zero.
            executor.allowCoreThreadTimeOut(true);
        }

        Future<?> future = executor.submit(task);
        futures.put(task, future);
        return future;
    }

    /**
     * 搜索当前队列中是否存在相同的任务
     *
     * @param r 目标任务
     * @return boolean 若存在则移除该任务
     */
    public boolean remove(Runnable r) {
        Future<?> future = futures.remove(r);
        // Only a task still queued is withdrawn. The result is false if the task was never
        // recorded, its entry is gone, or a thread already took it.
        return future instanceof Runnable && executor.remove((Runnable) future);
    }

    /**
     * 清空任务队列
     */
    public void clearQueue() {
        executor.getQueue().clear();
    }
}
