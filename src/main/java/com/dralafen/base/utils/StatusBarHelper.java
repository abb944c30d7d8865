/*
 * Decides whether the device has a display notch by matching the lowercased Build.MANUFACTURER
 * against a short list of vendor strings. For some vendors it probes vendor system classes by
 * reflection or checks a package-manager feature. getStatusBarHeight is the entry point: it
 * returns 0 for notch-free devices, and otherwise returns the platform status_bar_height dimension
 * in pixels. For one vendor string, or when isSyncSite is false, it subtracts 48 pixels and clamps
 * the result at zero.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 刘海屏，沉浸式状态栏适配类
 */
public class StatusBarHelper {
    private static StatusBarHelper instance;
    private int cachedNotchHeight = 0;

    public static StatusBarHelper getInstance() {
        if (instance == null) {
            instance = new StatusBarHelper();
        }
        return instance;
    }

    /**
     * 检查是否是刘海屏
     */
    private boolean hasNotchForManufacturer(Activity activity, String manufacturer) {
        boolean ret = false;
        // Manufacturer strings not listed leave ret false, so unknown devices count as having no
        // notch. One listed vendor is always treated as having a notch without any probe.
        switch (manufacturer) {
            case "huawei":
                ret = hasHuaweiNotch(activity);
                break;
            case "xiaomi":
                ret = true;
                break;
            case "oppo":
                // This vendor is checked through a vendor-defined package-manager feature flag
                // instead of reflection.
                ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                break;
            case "vivo":
                ret = hasVivoNotch(activity);
                break;
        }
        return ret;
    }

    /**
     * 判断华为刘海屏是否存在
     */
    private boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded reflectively, so this code still runs where the vendor class is
            // absent. invoke receives the Class object as its receiver, which a static method
            // ignores.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } catch (Throwable e) {

        }
        // Any failure, including a missing class, a missing method or a null result during
        // unboxing, leaves ret false.
        return ret;
    }


    /**
     * 判断vivo刘海屏是否存在
     */
    private boolean hasVivoNotch(Activity context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } catch (Throwable e) {

        }
        return ret;

    }

    /**
     * 获取刘海屏的实际高度
     */
    public int getStatusBarHeight(Activity activity, boolean isSyncSite) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (cachedNotchHeight != 0) {
            return manufacturer.equals("oppo") || !isSyncSite ? (cachedNotchHeight - 48) < 0 ? 0 : cachedNotchHeight - 48 : cachedNotchHeight;
        } else {
            if (!hasNotchForManufacturer(activity, manufacturer)) {
                return 0;
            } else {
                int statusBarHeight = 0;
                // getIdentifier returns 0 when the platform has no such dimen, and that case falls
                // through to return 0.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    //根据资源ID获取响应的尺寸值
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                    // The nested ternary subtracts 48 when the manufacturer is the one vendor
                    // string or isSyncSite is false. For example, 60 px becomes 12, and 40 px
                    // becomes 0 through the clamp; otherwise the raw height is returned.
                    return manufacturer.equals("oppo") || !isSyncSite ? (statusBarHeight - 48) < 0 ? 0 : statusBarHeight - 48 : statusBarHeight;
                }
            }
        }
        return 0;
    }
}
