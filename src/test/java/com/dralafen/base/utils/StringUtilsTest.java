/*
 * Pins down the string helpers' rules for emptiness, query parameters, size formatting and
 * clearing collections. This includes the cases where the literal text null counts as empty.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void emptinessRules() {
        // isAnyEmpty treats the exact lowercase text null as empty and is true with no arguments.
        // Null with a capital and whitespace are not empty to it.
        assertTrue(StringUtils.isAnyEmpty("a", "null"));
        assertTrue(StringUtils.isAnyEmpty());
        assertFalse(StringUtils.isAnyEmpty("a", "Null", "  "));
        // allNotEmpty counts whitespace as empty and is false for no arguments. allNotBlank lets
        // the text null through, while isBlank trims and ignores case, so "  NULL " is blank.
        assertTrue(StringUtils.allNotEmpty("a", "b"));
        assertFalse(StringUtils.allNotEmpty("a", " "));
        assertFalse(StringUtils.allNotEmpty());
        assertTrue(StringUtils.allNotBlank("null"));
        assertTrue(StringUtils.isBlank("  NULL "));
        assertFalse(StringUtils.isBlank(" x "));
        // A blank string breaks equality even against a single other value.
        assertTrue(StringUtils.allEqualIgnoreCase("Ab", "aB", "AB"));
        assertFalse(StringUtils.allEqualIgnoreCase("a", " "));
    }

    @Test
    public void urlParamsSizesAndCollections() {
        // Parameters match by whole name, so id does not match inside uid, whether uid comes
        // before or after it.
        assertEquals("5", StringUtils.getQueryParam("http://h/p?id=5&x=1", "id"));
        assertEquals("5", StringUtils.getQueryParam("http://h/p?uid=7&id=5", "id"));
        assertEquals("", StringUtils.getQueryParam("", "id"));
        // The name and value are taken literally. The dot in a.b matches only a dot, so axb is
        // untouched, and $1 is inserted as text, not as a group reference.
        assertEquals("http://h/p?a.b=2&c=3", StringUtils.replaceQueryParam("http://h/p?a.b=1&c=3", "a.b", "2"));
        assertEquals("?axb=1&k=$1", StringUtils.replaceQueryParam("?axb=1&k=0", "k", "$1"));
        assertEquals("?uid=7&id=2", StringUtils.replaceQueryParam("?uid=7&id=5", "id", "2"));
        // Everything from the dot on is dropped, with no rounding.
        assertEquals("12", StringUtils.truncateAfterDot("12.50"));
        assertNull(StringUtils.truncateAfterDot(null));
        // Below 1024 the size is shown in whole bytes. Larger sizes get one decimal place, or two
        // when the second argument is true, so 1536 bytes reads as 1.5KB.
        assertEquals("1023B", StringUtils.formatFileSize(1023, false));
        assertEquals("1.5KB", StringUtils.formatFileSize(1536, false));
        assertEquals("1.50MB", StringUtils.formatFileSize(1536 * 1024, true));
        assertEquals("1.5GB", StringUtils.formatFileSize(1536L * 1024 * 1024, false));

        List<String> list = new ArrayList<>(List.of("a"));
        Map<String, String> map = new HashMap<>(Map.of("k", "v"));
        // Null entries are skipped. An immutable list cannot be cleared, and then the result is
        // false.
        assertTrue(StringUtils.clearCollections(list, null, map));
        assertTrue(list.isEmpty() && map.isEmpty());
        assertFalse(StringUtils.clearCollections(List.of("fixed")));
    }
}
