/*
 * Tests DebugTokenManager, which adds a named header carrying a token to request builders while
 * the token's expiry lies ahead. Tokens come either from a set-debug-token link through
 * applyDebugUrl or from setToken. They are kept in shared preferences, so they survive a reset of
 * the singleton, which stands in for a restart.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralafen.base.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class DebugTokenManagerTest {
    /**
     * Expiry times are epoch seconds, so offsets of +3600 and -1 mean one hour ahead and one
     * second past.
     */
    private final long nowSeconds = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        NetTestSupport.reset(DebugTokenManager.class, "instance");
    }

    private static Request request() {
        Request.Builder builder = new Request.Builder().url("http://localhost/");
        DebugTokenManager.getInstance().addAuthHeader(builder);
        return builder.build();
    }

    @Test
    public void debugUrlTokenIsSentUntilItExpires() {
        // With no token stored, addAuthHeader adds no header at all.
        assertEquals(0, request().headers().size());
        DebugTokenManager.getInstance().applyDebugUrl("x7sy://set-debug-token?expireAt=" + (nowSeconds + 3600)
                + "&tokenName=X-Debug-Token&token=abc&ttl=3600&junk");
        assertEquals("abc", request().header("X-Debug-Token"));
        assertEquals(3600, AppUtils.getSharedPreferences().getInt("ttl", 0));
        // Kept across restarts.
        NetTestSupport.reset(DebugTokenManager.class, "instance");
        assertEquals("abc", request().header("X-Debug-Token"));
        // A link of another kind changes nothing.
        DebugTokenManager.getInstance().applyDebugUrl("x7sy://other?token=zzz");
        assertEquals("abc", request().header("X-Debug-Token"));
    }

    @Test
    public void expiredOrMalformedTokenAddsNothing() {
        DebugTokenManager manager = DebugTokenManager.getInstance();
        assertTrue(manager.setToken(String.valueOf(nowSeconds + 60), "X-Debug-Token", "abc"));
        assertEquals("abc", request().header("X-Debug-Token"));
        // A non-numeric expiry is rejected with false and leaves the earlier token in place.
        assertFalse(manager.setToken("tomorrow", "X-Other", "zzz"));
        assertEquals("abc", request().header("X-Debug-Token"));
        assertNull(request().header("X-Other"));

        // A past expiry is still accepted and stored, but the header is no longer sent.
        assertTrue(manager.setToken(String.valueOf(nowSeconds - 1), "X-Debug-Token", "abc"));
        assertNull(request().header("X-Debug-Token"));
        assertEquals(nowSeconds - 1, AppUtils.getSharedPreferences().getLong("expireAt", 0));
    }
}
