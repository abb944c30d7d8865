/*
 * Checks JsonParseUtils parsing and writing through Gson, along with the Md5Utils and Sha1Digest
 * helpers. A failed parse must return null and log under X7Log. The SHA-1 digest is compared byte
 * for byte with the JDK's own.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilsTest {

    /**
     * These are plain fields without accessors, which Gson reads and writes by reflection.
     */
    static class Item {
        String name;
        int count;
    }

    @Test
    public void parsesWritesAndDigests() {
        // Lenient: unquoted names and single quotes, surrounding blanks trimmed.
        Item item = JsonParseUtils.fromJson("  {name:'pen', \"count\": 3}\n", Item.class);
        assertEquals("pen", item.name);
        assertEquals(3, item.count);
        List<Item> list = JsonParseUtils.fromJsonList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class);
        assertEquals("b", list.get(1).name);
        Map<String, Integer> map = JsonParseUtils.fromJsonType("{\"x\":1}", new TypeToken<Map<String, Integer>>() {}.getType());
        assertEquals(Integer.valueOf(1), map.get("x"));
        // Fields come out in declaration order, name before count, with no spaces.
        assertEquals("{\"name\":\"pen\",\"count\":3}", JsonParseUtils.toJson(item));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new Sha1Digest().digestHex("abc".getBytes()));
    }

    @Test
    public void badJsonGivesNullAndIsLogged() {
        assertNull(JsonParseUtils.fromJson("{name:", Item.class));
        assertNull(JsonParseUtils.fromJson(null, Item.class));
        // A JSON array cannot become an Item, so fromJsonOrNull gives null.
        assertNull(JsonParseUtils.fromJsonOrNull("[1,2]", Item.class));
        assertNull(JsonParseUtils.fromJsonList("{\"name\":\"a\"}", Item.class));
        assertNull(JsonParseUtils.fromJsonType("{\"x\":\"y\"}", new TypeToken<Map<String, Integer>>() {}.getType()));
        // The five failing calls above must leave at least five log lines that mention an
        // exception.
        assertTrue(ShadowLog.getLogsForTag("X7Log").stream().filter(l -> l.msg.contains("Exception")).count() >= 5);
    }

    @Test
    public void sha1MatchesTheJdkAcrossPaddingBoundaries() throws Exception {
        Sha1Digest sha1 = new Sha1Digest();
        // SHA-1 pads with one 0x80 byte and an 8-byte length. So 55 bytes fit in one block, while
        // 56 and 57 need a second. Lengths 63, 64, 119 and 120 sit on the next block and padding
        // edges.
        for (int n : new int[]{0, 55, 56, 57, 63, 64, 119, 120, 1000}) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) {
                data[i] = (byte) (i * 31 + 7);
            }
            // One instance is reused: each digest starts from the initial state.
            assertArrayEquals("length " + n, MessageDigest.getInstance("SHA-1").digest(data), sha1.digest(data));
        }
        // md5 returns 32 hex characters even for empty input.
        assertEquals(32, Md5Utils.md5("").length());
    }
}
