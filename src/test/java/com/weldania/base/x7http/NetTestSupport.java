/*
 * Helpers for the network and image tests: a polling wait that drives the Robolectric main looper,
 * reflective resets of static singletons and of the Android key store, and a sign recomputed here
 * rather than taken from the code under test. Callbacks from real worker threads are posted to the
 * main looper, which runs only when await idles it. clearKeyStore relies on await to drain the
 * large pool first. Query maps and signs are both built from name-sorted TreeMaps.
 */
package com.weldania.base.x7http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Waits, singleton resets and an independent sign for the network tests. */
public final class NetTestSupport {
    private NetTestSupport() {
    }

    /** Runs the main looper until the condition holds; answers come from real OkHttp threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling first runs anything worker threads posted to the main looper, so the
            // condition is checked after those callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops a singleton that holds the previous test's preferences or state. */
    public static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            // The null receiver works only for a static field; setting it to null drops the
            // instance the previous test left behind.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Empties the device key store, which keeps its aliases for the whole JVM run, once the alias
     * writes still queued on the large pool have run (else they would put old aliases back).
     */
    public static void clearKeyStore() {
        try {
            Field f = BoundedExecutor.class.getDeclaredField("executor");
            f.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(ThreadPools.getLargePool());
            // Waits until no task is running and none is queued; a null executor means there is
            // nothing to wait for.
            if (pool != null) await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            // Collections.list copies the aliases first, so deleting entries cannot disturb the
            // enumeration being walked.
            for (String alias : Collections.list(store.aliases())) store.deleteEntry(alias);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Map<String, String> query(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> map = new TreeMap<>();
        for (String name : url.queryParameterNames()) map.put(name, url.queryParameter(name));
        return map;
    }

    /** The params key=value pairs (sorted, without sign and cache_key) joined by '&', plus key. */
    public static String expectedSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by name, so {mid=42, behaviorType=x} gives
        // "behaviorType=x&mid=42" before the key is appended.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().equals("cache_key")) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + key);
    }

    public static String md5(String s) {
        return digest("MD5", s);
    }

    public static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive, and the width d.length*2 (32
            // for MD5) keeps a leading zero byte as "00".
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
