/*
 * Drives the limiter's per-url window with explicit millisecond times, so the real clock plays no
 * part. The tests expect at most 60 counted calls per url in a window. Each test uses its own url
 * and time range so their counts cannot mix.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestRateLimiterTest {

    @Test
    public void callsPastTheWindowMaximumAreIgnored() {
        RequestRateLimiter limiter = RequestRateLimiter.getInstance();
        String url = "/v1/rate-probe";
        for (int i = 0; i < 60; i++) {
            assertFalse("call " + i, limiter.needIgnoreThisRequest(url, 1_000_000L + i * 500));
        }
        // The calls ran from 1,000,000 to 1,029,500 ms; at 1,040,000 the window is 40 s old and
        // already holds 60 calls.
        assertTrue(limiter.needIgnoreThisRequest(url, 1_040_000L));
        // Another url has its own window.
        assertFalse(limiter.needIgnoreThisRequest("/v1/other-probe", 1_040_000L));
    }

    @Test
    public void windowRestartsAfterAQuietGapAndSlidesPastItsLength() {
        RequestRateLimiter limiter = RequestRateLimiter.getInstance();
        String url = "/v1/window-probe";
        for (int i = 0; i < 61; i++) limiter.needIgnoreThisRequest(url, 5_000_000L);
        assertTrue(limiter.needIgnoreThisRequest(url, 5_000_000L));
        // 61 s of quiet starts a new window.
        assertFalse(limiter.needIgnoreThisRequest(url, 5_061_000L));
        for (int i = 0; i < 59; i++) limiter.needIgnoreThisRequest(url, 5_061_000L);
        // The window began at 5,061,000 and holds 60 calls, so this call 39 s later is refused.
        assertTrue(limiter.needIgnoreThisRequest(url, 5_100_000L));
        // Past the window's length the start slides to the previous call: 2 counted.
        assertFalse(limiter.needIgnoreThisRequest(url, 5_125_000L));
        // Counting from 5,100,000 there are now 2 calls, so 58 more fit before the limit of 60
        // refuses the next one.
        for (int i = 0; i < 58; i++) assertFalse(limiter.needIgnoreThisRequest(url, 5_125_000L));
        assertTrue(limiter.needIgnoreThisRequest(url, 5_125_000L));
        // A clock moved back restarts the window.
        assertFalse(limiter.needIgnoreThisRequest(url, 4_000_000L));
    }
}
