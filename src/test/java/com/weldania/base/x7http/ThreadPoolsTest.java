package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolsTest {

    @Test
    public void poolsRunTasksOffTheCallerAndLogTheirErrors() throws Exception {
        List<Thread> ran = new CopyOnWriteArrayList<>();
        for (BoundedExecutor pool : new BoundedExecutor[]{ThreadPools.getLargePool(), ThreadPools.getSmallPool(),
                ThreadPools.getSerialPool(), ThreadPools.getSinglePool()}) {
            pool.execute(() -> ran.add(Thread.currentThread())).get(5, TimeUnit.SECONDS);
        }
        assertEquals(4, ran.size());
        for (Thread t : ran) assertNotSame(Thread.currentThread(), t);

        // A failing task completes its Future and leaves its trace in the log.
        Future<?> failing = ThreadPools.getLargePool().execute(() -> {
            throw new IllegalStateException("pool-probe-failure");
        });
        assertNull(failing.get(5, TimeUnit.SECONDS));
        assertTrue(ShadowLog.getLogsForTag("X7Log").stream().anyMatch(l -> l.msg.contains("pool-probe-failure")));
        assertNull(ThreadPools.getLargePool().execute(null));
    }

    @Test
    public void taskSubmitterRunsTasksOneAfterAnotherInOrder() throws Exception {
        List<Integer> order = new CopyOnWriteArrayList<>();
        TaskSubmitter submitter = ThreadPools.getTaskExecutor();
        Future<?> last = null;
        for (int i = 0; i < 20; i++) {
            int n = i;
            last = submitter.execute(() -> {
                if (n == 3) throw new IllegalArgumentException("submitter-probe");
                order.add(n);
            });
        }
        last.get(5, TimeUnit.SECONDS);
        assertEquals(19, order.size());
        for (int i = 1; i < order.size(); i++) assertTrue(order.get(i - 1) < order.get(i));
        assertNull(submitter.execute(null));
    }
}
