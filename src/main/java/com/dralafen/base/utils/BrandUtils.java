/*
 * Maps a brand string to a ROM family by lower-cased substring matching, then reads that ROM's
 * version from a system property. getSystemVersion calls getSystemType, so both methods always
 * agree on the family.
 */
package com.dralafen.base.utils;

import android.os.Build;

/**
 * The customised system (ROM) that a phone brand ships, and its version from the system
 * properties.
 */
public class BrandUtils {

    /**
     * "emui", "miui", "coloros", "funtouch", "flyme", or "android" for any other brand.
     */
    public static String getSystemType(String brand) {
        // A null brand matches no family and ends as "android". The order of the checks settles
        // overlaps, e.g. a brand containing both "honor" and "oppo" gives "emui".
        String b = brand == null ? "" : brand.toLowerCase();
        if (b.contains("huawei") || b.contains("honor")) {
            return "emui";
        } else if (b.contains("xiaomi") || b.contains("redmi")) {
            return "miui";
        } else if (b.contains("oppo") || b.contains("realme") || b.contains("oneplus")) {
            return "coloros";
        } else if (b.contains("vivo")) {
            return "funtouch";
        } else if (b.contains("meizu")) {
            return "flyme";
        }
        return "android";
    }

    /**
     * The ROM version, the Android release for "android", or "" when the property is unreadable.
     */
    public static String getSystemVersion(String brand) {
        String prop;
        switch (getSystemType(brand)) {
            case "emui":
                prop = "ro.build.version.emui";
                break;
            case "miui":
                prop = "ro.miui.ui.version.name";
                break;
            case "coloros":
                prop = "ro.build.version.opporom";
                break;
            case "funtouch":
                prop = "ro.vivo.os.version";
                break;
            case "flyme":
                prop = "ro.build.display.id";
                break;
            default:
                // Stock Android has no ROM property, so the OS release string is returned as is,
                // without trimming.
                return Build.VERSION.RELEASE;
        }
        String version = SystemPropertyUtils.getSystemProperty(prop);
        return version == null ? "" : version.trim();
    }
}
