/*
 * Checks that DelayedSearch on the main looper collapses quick successive queries. Three calls
 * made before the looper runs deliver only the last query to the listener, and only once.
 */
package com.weldania.base.utils.quicksearchutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelayedSearchTest {

    @Test
    public void rapidQueriesReachTheListenerOnceWithTheLastOne() {
        DelayedSearch search = new DelayedSearch(Looper.getMainLooper());
        List<String> heard = new ArrayList<>();
        search.setListener((query, lastQueryTime) -> heard.add(query));

        search.search("a");
        search.search("ab");
        search.search("abc");
        // Idling runs every pending delayed post, so any earlier query still queued would also
        // reach heard.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("abc"), heard);
    }
}
