/*
 * A ThreadPoolExecutor whose submit(Runnable) wraps the task so that an Exception it throws is
 * printed and logged; execute hands the command to the base class unchanged.
 */
package com.weldania.base.x7http;

import com.dralafen.base.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：对submit提交的任务加入异常处理
 */
public class SafeThreadPoolExecutor extends ThreadPoolExecutor {
    public SafeThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    private Runnable wrap(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The exception is caught before the FutureTask sees it, so the Future from
                    // submit completes normally with a null result; Errors are not caught here.
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        };
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }


    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(wrap(task));
    }
}
