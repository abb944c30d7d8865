package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bean.BehaviorCacheEntry;
import bean.BehaviorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilsTest {

    @Test
    public void parsesBeansListsAndWritesJson() {
        BehaviorConfig config = JsonParseUtils.fromJson(" {behaviorId:'b1',\"timeoutSeconds\":30,\"level\":10,\"idleThreshold\":5} ", BehaviorConfig.class);
        assertEquals("b1", config.behaviorId);
        assertEquals(30, config.getTimeoutSeconds());
        assertEquals(5000, config.getIdleThreshold());

        BehaviorCacheEntry entry = new BehaviorCacheEntry();
        entry.behaviorId = "b2";
        entry.duration = "1500";
        String json = JsonParseUtils.toJson(new BehaviorCacheEntry[]{entry, entry});
        assertEquals("[{\"behaviorId\":\"b2\",\"duration\":\"1500\"},{\"behaviorId\":\"b2\",\"duration\":\"1500\"}]", json);
        List<BehaviorCacheEntry> list = JsonParseUtils.fromJsonList(json, BehaviorCacheEntry.class);
        assertEquals(2, list.size());
        assertEquals("1500", list.get(1).duration);
        assertEquals("null", JsonParseUtils.toJson(null));
    }

    @Test
    public void badInputGivesNull() {
        assertNull(JsonParseUtils.fromJson("{\"level\":\"ten\"}", BehaviorConfig.class));
        assertNull(JsonParseUtils.fromJson(null, BehaviorConfig.class));
        assertNull(JsonParseUtils.fromJsonList("[{\"behaviorId\":", BehaviorCacheEntry.class));
        assertNull(JsonParseUtils.fromJsonOrNull("[]", BehaviorConfig.class));
    }
}
