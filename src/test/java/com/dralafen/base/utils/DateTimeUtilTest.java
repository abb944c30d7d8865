/*
 * Checks the date utilities: day labels counted by calendar day rather than by elapsed hours,
 * elapsed-time wording, and how invalid dates and times are handled. Expected values are built
 * from local midnights, so the results do not depend on the hour at which the test runs.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    /**
     * Returns local midnight of the day fromToday days from now. Negative values go back, so
     * startOfDay(-1) is yesterday at 00:00:00.000.
     */
    private static long startOfDay(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void relativeDatesCountCalendarDaysAcrossMidnight() {
        assertEquals("今天", DateTimeUtil.formatRelativeDate(startOfDay(0), null));
        // Just past or before midnight: less than 24 hours away, yet another day.
        assertEquals("明天", DateTimeUtil.formatRelativeDate(startOfDay(1) + 1000, null));
        assertEquals("昨天", DateTimeUtil.formatRelativeDate(startOfDay(0) - 1000, null));
        // One millisecond before yesterday's midnight falls on the day before yesterday. One
        // millisecond before the midnight three days ahead falls two days ahead, the furthest day
        // that gets a label.
        assertEquals("前天", DateTimeUtil.formatRelativeDate(startOfDay(-1) - 1, null));
        assertEquals("后天", DateTimeUtil.formatRelativeDate(startOfDay(3) - 1, null));
        long far = startOfDay(3);
        // From three days ahead the label gives way to the date itself. An empty pattern yields
        // the same text as formatMillis with yyyy-MM-dd.
        assertEquals(DateTimeUtil.formatMillis(far, "yyyy-MM-dd"), DateTimeUtil.formatRelativeDate(far, ""));
        String tomorrow = DateTimeUtil.formatMillis(startOfDay(1), "yyyy/MM/dd");
        // reformatDate parses with the first pattern and still answers with the day label when the
        // date is near, ignoring the target pattern.
        assertEquals("明天", DateTimeUtil.reformatDate(tomorrow, "yyyy/MM/dd", "MM-dd"));
    }

    @Test
    public void timeAgoWording() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateTimeUtil.formatTimeAgo(now));
        // The extra half second keeps the elapsed time inside the whole unit even though the call
        // reads the clock a little later than now, so 10.5 s ago reads as 10 seconds.
        assertEquals("10 秒前", DateTimeUtil.formatTimeAgo(now - 10_500));
        assertEquals("5 分钟前", DateTimeUtil.formatTimeAgo(now - 5 * DateTimeUtil.ONE_MINUTE - 500));
        assertEquals("3 小时前", DateTimeUtil.formatTimeAgo(now - 3 * DateTimeUtil.ONE_HOUR - 500));
        assertEquals("2 天前", DateTimeUtil.formatTimeAgo(now - 2 * DateTimeUtil.ONE_DAY - 500));
        // 61 days reads as 2 months and 400 days as 1 year, so months and years are reported as
        // whole counts.
        assertEquals("2 个月前", DateTimeUtil.formatTimeAgo(now - 61 * DateTimeUtil.ONE_DAY));
        assertEquals("1 年前", DateTimeUtil.formatTimeAgo(now - 400 * DateTimeUtil.ONE_DAY));
    }

    @Test
    public void badInputIsRefused() {
        assertTrue(DateTimeUtil.isValidDate("2024-02-29", "yyyy-MM-dd"));
        assertFalse(DateTimeUtil.isValidDate("2023-02-29", "yyyy-MM-dd"));
        assertNull(DateTimeUtil.reformatDate("not a date", "yyyy-MM-dd", null));
        long before = System.currentTimeMillis();
        // An out-of-range month does not throw; the result is no earlier than the time read just
        // before the call.
        assertTrue(DateTimeUtil.parseToMillis("2023-13-01", "yyyy-MM-dd") >= before);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> DateTimeUtil.compareTimeOfDay("", "9:45"));
        assertTrue(e.getMessage(), e.getMessage().endsWith("格式不正确"));
        // Times of day compare by value, not as text, and the sign runs opposite to compareTo.
        // 14:30 is later than 9:45 and gives -1, 9:05 gives 1, and a leading zero makes no
        // difference.
        assertEquals(-1, DateTimeUtil.compareTimeOfDay("14:30", "9:45"));
        assertEquals(1, DateTimeUtil.compareTimeOfDay("9:05", "9:45"));
        assertEquals(0, DateTimeUtil.compareTimeOfDay("09:45", "9:45"));
        // daysBetween gives whole days when the first time is later, here 2 for a gap of two days
        // plus 1 ms, and 0 when the first time is earlier.
        assertEquals(2, DateTimeUtil.daysBetween(startOfDay(2) + 1, startOfDay(0)));
        assertEquals(0, DateTimeUtil.daysBetween(startOfDay(0), startOfDay(2)));
    }
}
