/*
 * Exercises the shared pools through their Future-returning execute. A throwing task is logged and
 * still completes, and a null task gives back null. A task still in the queue can be removed
 * before it runs. The task submitter runs tasks strictly in submission order, even after one of
 * them fails.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolsTest {

    @Test
    public void poolsRunTasksAndLogAThrowingOne() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        Future<?> failing = ThreadPools.getLargePool().execute(() -> {
            throw new IllegalStateException("boom");
        });
        // The failure is logged, and the Future completes normally instead of holding it.
        assertNull(failing.get(5, TimeUnit.SECONDS));
        assertTrue(ShadowLog.getLogsForTag("X7Log").stream().anyMatch(l -> l.msg.contains("boom")));

        // Each get waits for its task, so the list order is fixed as large, then small.
        ThreadPools.getLargePool().execute(() -> ran.add("large")).get(5, TimeUnit.SECONDS);
        ThreadPools.getSmallPool().execute(() -> ran.add("small")).get(5, TimeUnit.SECONDS);
        assertEquals(List.of("large", "small"), ran);
        assertNull(ThreadPools.getSerialPool().execute(null));

        // A task queued behind two busy threads is removed and never runs.
        Semaphore gate = new Semaphore(0);
        BoundedExecutor serial = ThreadPools.getSerialPool();
        // Both tasks block on a gate with no permits, so the next task has to wait in the queue,
        // where remove can still take it.
        serial.execute(gate::acquireUninterruptibly);
        serial.execute(gate::acquireUninterruptibly);
        Runnable queued = () -> ran.add("removed");
        serial.execute(queued);
        assertTrue(serial.remove(queued));
        // Releases both blocked tasks; the follow-up task's get then shows the pool moved on
        // without ever running the removed one.
        gate.release(2);
        serial.execute(() -> ran.add("serial")).get(5, TimeUnit.SECONDS);
        assertEquals(List.of("large", "small", "serial"), ran);
    }

    @Test
    public void taskSubmitterRunsTasksOneAtATimeInOrder() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        TaskSubmitter submitter = ThreadPools.getTaskExecutor();
        Future<?> last = null;
        for (int i = 0; i < 5; i++) {
            final int n = i;
            last = submitter.execute(() -> {
                if (n == 0) {
                    throw new RuntimeException("first task fails");
                }
                order.add(n);
            });
        }
        // Waiting on the last future alone is enough because tasks run one at a time in order, so
        // 1 to 3 are done too; the failing task 0 adds nothing.
        last.get(5, TimeUnit.SECONDS);
        assertEquals(List.of(1, 2, 3, 4), order);
        assertNull(submitter.execute(null));
    }
}
