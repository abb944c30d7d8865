/*
 * Switches the status bar's background color and the darkness of its icons for an Activity or
 * Window, choosing a path by API level and, for icon darkness, by Build.MANUFACTURER. From
 * Lollipop the color paths clear FLAG_TRANSLUCENT_STATUS, set layout flags so content draws
 * beneath the bar, add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and call setStatusBarColor. Earlier
 * versions set the translucent flag and let SystemBarTintManager paint a tint view behind the bar.
 * Vendor icon modes are reached by reflection on hidden LayoutParams fields or a hidden Window
 * method, and isMiuiRom caches its lookup in miuiChecked. Each setSystemUiVisibility call replaces
 * the whole flag set, so the last call made wins; most methods swallow exceptions and only print
 * them.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public boolean flagOff = false;
    public boolean flagOn = true;

    // 彩色 app主色
    public static void setColoredStatusBar(Activity activity ) {
        try {

            // Lollipop and later color the bar directly through the Window; older versions fall
            // through to the tint-manager branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The window paints setStatusBarColor only while FLAG_TRANSLUCENT_STATUS is clear
                // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags must be changed
                // before the color is applied.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This replaces every visibility flag, so a light-status-bar flag set earlier by
                // setLightStatusBar or setStatusBarDarkIcons is dropped; call the icon methods
                // after this one.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 全屏、状态栏不变色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#12cdb0"));
            } else {
                // Before Lollipop the bar can only be made see-through; the tint manager then
                // draws a colored view in the space the bar covers.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(Color.parseColor("#12cdb0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 白色 ***/
    public static void setWhiteStatusBar(Activity activity ) {

        try {

            // Unlike setColoredStatusBar this uses the translucent flag and the tint manager on
            // every version from KitKat up, Lollipop included, and does nothing below KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(Color.parseColor("#ffffff"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 透明
    public static void setTransparentStatusBar(Activity activity ) {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                // The tint color has zero alpha, so the bar stays see-through and shows the
                // content drawn beneath it.
                tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置魅族状态栏字体图标颜色，
     * 非魅族手机直接返回false
     *
     * @param activity 需要设置的activity
     * @param dark     字体颜色
     * @return 设置成功返回true
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        // Stays false unless every reflective step below succeeds; a missing field or class lands
        // in the catch and false is returned.
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The manufacturer is lowercased before comparing, so the literal check is
            // case-insensitive; any other manufacturer returns false without touching the window.
            if (!"meizu".equals(Build.MANUFACTURER.toLowerCase())) {
                return false;
            }
            Class layoutParams = Class.forName("android.view.WindowManager$LayoutParams");
            // The field is static, so getInt ignores the lp instance passed to it and returns the
            // class constant.
            int bit = layoutParams.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field meizuFlags = layoutParams.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            // Only the constant's bits change: with value 0b0100 and bit 0b0001, dark gives 0b0101
            // and light gives 0b0100, leaving the other vendor flags as they were.
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            // The new value is written into the LayoutParams object returned by getAttributes.
            meizuFlags.set(lp, value);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置状态栏黑色字体图标，
     * 需要6.0以上
     *
     * @param activity 需要设置的activity
     */
    public static void setLightStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Requires API 23. The light-status-bar flag asks for dark icons, and the call
                // replaces all other visibility flags.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null until isMiuiRom first succeeds, then it holds that answer for the rest of the process;
     * a failed lookup leaves it null.
     */
    private static Boolean miuiChecked;
    /**
     * 设置小米通知栏字体图标颜色
     *
     * @param activity 需要设置的activity
     * @param dark     字体颜色
     */
    public static void setMiuiDarkIcons(Activity activity,boolean dark) {
        try {
            Class clazz = activity.getWindow().getClass();
            // Other manufacturers return here, before any reflection runs.
            if(!Build.MANUFACTURER.toLowerCase().equals("xiaomi")) return;

            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is read as static; the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is always passed as the second argument, and the first is the flag for dark
            // or 0 for light, so the two modes differ only in that first argument.
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);

            Window window = activity.getWindow();
            // The standard flag is added only for dark on API 23+, and it replaces every other
            // visibility flag; with dark false nothing here changes.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && dark) {
                //设置黑色字体
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 白色，6.0以下的oppo、vivo使用灰色
    public static void setWhiteStatusBarColor(Activity activity) {
        try {
            int androidVersion = Build.VERSION.SDK_INT;
            if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                // API 21 and 22 lack the standard dark-icon flag, so for the two manufacturers
                // matched here a grey bar is used instead of white.
                if (androidVersion < Build.VERSION_CODES.M && (manufacturer.contains("oppo") || manufacturer.contains("vivo"))) {
                    window.setStatusBarColor(Color.parseColor("#ffbdbdbd"));
                } else {
                    window.setStatusBarColor(Color.parseColor("#ffffff"));
                }
            } else if (androidVersion >= Build.VERSION_CODES.KITKAT) {
                // On KitKat only the translucent flag is set and no color is applied; below KitKat
                // the method does nothing.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是小米手机
     *
     * @return true 是 ，false 否
     */

    public static boolean isXiaomi() {

        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }


    // 判断Build是否有hasSmartBar方法
    public static boolean hasSmartBar() {
        try {
            // getMethod throws NoSuchMethodException when the method is absent instead of
            // returning null, so this returns true whenever Build declares it.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置魅族通知栏字体图标颜色，
     * @param window 需要设置的window
     * @param dark              字体图标颜色
     */
    public static void setMeizuDarkIcons(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static constant is read with a null instance, which reflection allows for static
            // fields.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Unlike setMeizuStatusBarDarkIcon, the changed LayoutParams are handed back to the
            // window here, so the change is applied straight away.
            window.setAttributes(lp);
            darkFlag.setAccessible(false);
            meizuFlags.setAccessible(false);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 设置状态栏纯色，
     * @param activity 需要设置的activity
     * @param color              颜色
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//全屏、状态栏不变色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Same sequence as setColoredStatusBar, with the caller's ARGB int in place of the
                // fixed color.
                window.setStatusBarColor(color);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏纯色，
     * @param activity 需要设置的activity
     * @param color              颜色
     */
    public static void setStatusBarColor(Activity activity, String color) {
        // Color.parseColor runs outside any try, so an unparseable string throws
        // IllegalArgumentException to the caller.
        setStatusBarColor(activity,Color.parseColor(color));
    }

    /**
     * 更改状态栏图标、文字颜色
     *
     * @param activity 页面上下文
     * @param dark     是否使用黑色
     */
    public static void setDarkStatusIcons(Activity activity, boolean dark) {
        // A null activity returns at once instead of reaching the catch below.
        if (activity == null) return;
        try {
            Window window = activity.getWindow();
            int androidVersion = Build.VERSION.SDK_INT;

            // KitKat only gets a see-through bar; the dark flag has no effect there apart from the
            // vendor calls further down.
            if (androidVersion >= Build.VERSION_CODES.KITKAT && androidVersion < Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The light flag is added only for dark; the layout flags and the transparent
                // color let the content show through behind the icons.
                window.getDecorView().setSystemUiVisibility((dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0)
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置状态栏背景为透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            // Vendor handling runs after the standard flags on every API level; a manufacturer
            // check picks the first path, and the presence of Build.hasSmartBar picks the second.
            if (isXiaomi()) {
                StatusBarUtil.setMiuiDarkIcons(window, dark);
            } else if (hasSmartBar()) {
                StatusBarUtil.setMeizuDarkIcons(window, dark);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置字体图标颜色
     *
     * @param activity 需要设置的activity
     * @param dark     字体颜色
     */
    public static void setStatusBarDarkIcons(Activity activity, boolean dark) {
        // Below API 23 nothing is changed, even on the vendor paths.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try {
            // This path needs both the manufacturer match and a non-empty ROM version property
            // from isMiuiRom.
            if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase()) && isMiuiRom()) {
                Class clazz = activity.getWindow().getClass();
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The visibility flags become exactly the light flag or 0, so any
                // layout-fullscreen and stable flags set earlier are cleared.
                window.getDecorView().setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            } else if ("meizu".equals(Build.MANUFACTURER.toLowerCase())) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Class   layoutParams = Class.forName("android.view.WindowManager$LayoutParams");
                Field darkFlag = layoutParams.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field   meizuFlags = layoutParams.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                // The same bit toggle as setMeizuStatusBarDarkIcon, read from the static constant.
                int bit = darkFlag.getInt(lp);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.set(lp, value);
            }else {
                // Any other device uses only the standard flag, combined with layout-fullscreen.
                activity.getWindow().getDecorView().setSystemUiVisibility((dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other methods, the failure is also sent to LogUtils.
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }


    /**
     * 判断是否爲miui系統
     */
    private static boolean isMiuiRom() {
        try {
            // Only the first successful call does the reflective lookup; later calls return the
            // cached Boolean.
            if (miuiChecked == null) {
                Class<?> buildProperties = Class.forName("android.os.SystemProperties");
                // The hidden static SystemProperties.get is invoked for the ROM name property; a
                // null or empty result means false.
                String miuiName = (String) buildProperties.getDeclaredMethod("get", String.class).invoke(buildProperties, "ro.miui.ui.version.name");
                miuiChecked = miuiName != null && miuiName.length() > 0;
            }
            return miuiChecked;
        } catch (Exception e) {
            LogUtils.d(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
            // A failed lookup returns false without caching it, so the next call tries again.
            return false;
        }
    }


    /** 设置通知栏字体图标颜色 **/
    public static void setMiuiDarkIcons(Window window, boolean dark) {
        try {
            Class<? extends Window> clazz = window.getClass();
            // This overload checks no manufacturer; where the class is absent,
            // ClassNotFoundException is caught and the window is left unchanged.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
