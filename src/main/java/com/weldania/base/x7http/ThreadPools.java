/*
 * Hands out process-wide executors created lazily: one 10-to-25-thread BoundedExecutor, three
 * separate 2-thread BoundedExecutors and one TaskSubmitter. Each getter uses double-checked
 * locking on its own lock object, so building one pool never waits on another.
 */
package com.weldania.base.x7http;

/**
 * 提供各种规模的线程池
 */
public class ThreadPools {

    private static BoundedExecutor largePool = null;
    private static Object largePoolLock = new Object();

    private static BoundedExecutor smallPool = null;
    private static Object smallPoolLock = new Object();

    private static BoundedExecutor serialPool = null;
    private static Object serialPoolLock = new Object();

    private static BoundedExecutor singlePool = null;
    private static Object singlePoolLock = new Object();

    private static TaskSubmitter taskExecutor = null;
    private static Object taskExecutorLock = new Object();

    /**
     * 获得线程数为10-25的线程池 返回: BoundedExecutor
     */
    public static BoundedExecutor getLargePool() {
        // The outer check avoids locking once the pool exists. The inner check stops two
        // simultaneous first callers from each building a pool.
        if (largePool == null) {
            synchronized (largePoolLock) {
                if (largePool == null) {
                    // Keep-alive is in seconds and core threads may time out, so idle threads end
                    // after 5 seconds.
                    largePool = new BoundedExecutor(10, 25, 5);
                }
            }
        }
        return largePool;
    }

    /**
     * 获得线程数为2-2的线程池 返回: BoundedExecutor
     */
    public static BoundedExecutor getSmallPool() {
        if (smallPool == null) {
            synchronized (smallPoolLock) {
                if (smallPool == null) {
                    smallPool = new BoundedExecutor(2, 2, 5);
                }
            }
        }
        return smallPool;
    }

    /**
     * 获得线程数为2-2的线程池 返回: BoundedExecutor
     */
    public static BoundedExecutor getSerialPool() {
        if (serialPool == null) {
            synchronized (serialPoolLock) {
                if (serialPool == null) {
                    // Same 2/2 configuration as the small and single pools, but a separate
                    // instance with its own queue, so load on one never delays the others.
                    serialPool = new BoundedExecutor(2, 2, 5);
                }
            }
        }
        return serialPool;
    }

    /**
     * 获得线程数为2-2的线程池 返回: BoundedExecutor
     */
    public static BoundedExecutor getSinglePool() {
        if (singlePool == null) {
            synchronized (singlePoolLock) {
                if (singlePool == null) {
                    singlePool = new BoundedExecutor(2, 2, 5);
                }
            }
        }
        return singlePool;
    }

    /**
     * 对ThreadPoolExecutor封装的任务提交器
     * 任务队列是LinkedBlockingQueue 线程工厂是默认的DefaultThreadFactory
     */
    public static TaskSubmitter getTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (taskExecutorLock) {
                if (taskExecutor == null) {
                    // All callers share this one submitter, so all of their tasks run one after
                    // another on a single thread.
                    taskExecutor = new TaskSubmitter();
                }
            }
        }

        return taskExecutor;
    }

}
