/*
 * A String-to-String HashMap whose putNonEmpty stores only non-blank values and, for a blank one,
 * logs the key with the map's label instead.
 */
package com.weldania.base.myview;

import com.dralafen.base.utils.LogUtils;

import java.util.HashMap;

/**
 * HashMap，能判空
 */
public class ParamMap extends HashMap<String, String> {
    public String label;

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * value不为空才put到map里，如果为空就不put
     */
    public String putNonEmpty(String key, String value) {
        // A skipped value yields "" instead of put's previous value or null, so callers can tell a
        // skip from a first insert.
        if (anyBlank(value)) {
            LogUtils.d("参数" + key + "为空: " + label);
            return "";
        } else {
            return put(key, value);
        }
    }

    public static boolean anyBlank(String... strings) {
        // Null or empty varargs count as blank; otherwise only the exact strings below do, so two
        // spaces or "Null" pass.
        if (strings == null || 0 == strings.length) {
            return true;
        }
        for (String string : strings) {
            if (string == null || string.equals("") || string.equals(" ")
                    || string.equals("NULL") || string.equals("null")) {
                return true;
            }
        }
        return false;
    }
}
