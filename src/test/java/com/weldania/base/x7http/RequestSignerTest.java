/*
 * Pins the signing modes. Each one adds a form-encoded cache_key of the input in insertion order,
 * a 32-character nonce, a millisecond timestamp and an MD5 sign, and modes 20 to 24 replace the
 * parameters with a sealed auth_string. Signs are checked against NetTestSupport.expectedSign,
 * which sorts the pairs by name and skips sign and cache_key. Header signing writes into the
 * passed map.
 */
package com.weldania.base.x7http;

import static com.weldania.base.x7http.NetTestSupport.expectedSign;
import static com.weldania.base.x7http.NetTestSupport.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    private static Map<String, String> params() {
        // The order is mid, then behaviorType, and the value holds a space and an ampersand, so
        // both the ordering of cache_key and its encoding are exercised.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mid", "42");
        map.put("behaviorType", "a b&c");
        return map;
    }

    @Test
    public void signParamsAddsCacheKeyNonceTimeAndSortedMd5Sign() {
        Map<String, String> signed = new RequestSigner().signMode2KeyD(params());
        // Insertion order is kept; the space becomes "+" and "&" becomes "%26".
        assertEquals("mid=42&behaviorType=a+b%26c", signed.get("cache_key"));
        assertTrue(signed.get("randomNum").matches("[A-Za-z0-9]{32}"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(signed.get("timeStamp"))) < 60_000);
        // The sign covers the raw values plus randomNum and timeStamp, because expectedSign leaves
        // out only sign and cache_key.
        assertEquals(expectedSign(signed, "test-key-d"), signed.get("sign"));
        assertEquals(6, signed.size());

        // Mode 1: only the sorted values, no nonce.
        Map<String, String> mode1 = new RequestSigner().signMode1(params());
        // Values are taken in key order, behaviorType before mid, not in value order, which would
        // put "42" first.
        assertEquals(md5("a b&c" + "42" + "test-key-hhkhdhjf"), mode1.get("sign"));
        assertEquals(new TreeSet<>(Arrays.asList("mid", "behaviorType", "cache_key", "sign")), mode1.keySet());
    }

    @Test
    public void signAndAuthSendsOnlyTheSealedParamsUnderEachModesKey() {
        Map<String, UnaryOperator<Map<String, String>>> modes = new HashMap<>();
        modes.put("test-key-f", p -> new RequestSigner().signMode20(p));
        modes.put("test-key-c", p -> new RequestSigner().signMode21(p));
        modes.put("test-key-a", p -> new RequestSigner().signMode22(p));
        modes.put("test-key-e", p -> new RequestSigner().signMode23(p));
        modes.put("test-key-g", p -> new RequestSigner().signMode24(p));
        for (Map.Entry<String, UnaryOperator<Map<String, String>>> mode : modes.entrySet()) {
            Map<String, String> signed = mode.getValue().apply(params());
            assertEquals(new TreeSet<>(Arrays.asList("auth_string", "cache_key", "randomNum", "sign", "timeStamp")),
                    new TreeSet<>(signed.keySet()));
            assertEquals("mid=42&behaviorType=a+b%26c", signed.get("cache_key"));
            // The original pairs are gone, replaced by an auth_string in the URL-safe Base64
            // alphabet without padding.
            assertTrue(signed.get("auth_string").matches("[A-Za-z0-9_-]+"));
            assertEquals(mode.getKey(), expectedSign(signed, mode.getKey()), signed.get("sign"));
        }
        // One signer seals each request's own parameters, 200 of them too, every time.
        RequestSigner signer = new RequestSigner();
        signer.signMode23(params());
        Map<String, String> many = new LinkedHashMap<>();
        for (int i = 0; i < 200; i++) many.put("p" + i, "v" + i);
        // Turns {p0=v0, p1=v1, ...} into "p0=v0&p1=v1&..." in insertion order; none of these
        // values needs encoding.
        String sealed = many.toString().replace(", ", "&").replaceAll("[{}]", "");
        for (int n = 0; n < 20; n++) {
            Map<String, String> signed = signer.signMode23(many);
            assertEquals(sealed, signed.get("cache_key"));
            assertEquals(expectedSign(signed, "test-key-e"), signed.get("sign"));
        }
        // With no key there is nothing to seal.
        assertEquals("", new RequestSigner().xorBase64Encode("mid=42", ""));
    }

    @Test
    public void signHeaderSignsEveryHeaderWithTheBenefitKey() {
        Map<String, String> headers = new HashMap<>();
        headers.put("client", "sdk");
        new RequestSigner().signHeader(headers);
        assertEquals("sign", headers.get("x-auth-mode"));
        // The pairs are in name order: client, x-auth-random-num, x-auth-time-stamp. x-auth-mode
        // is not part of the signed string.
        String expected = md5("client=sdk&x-auth-random-num=" + headers.get("x-auth-random-num")
                + "&x-auth-time-stamp=" + headers.get("x-auth-time-stamp") + "test-key-benefit");
        assertEquals(expected, headers.get("x-auth-sign"));
    }
}
