/*
 * Finds the screen cutout (notch) rectangles for an Activity and watches the bottom window inset
 * of a view. On API 28 and later, it reads the bounding rectangles from the decor view's root
 * window insets. On API 26 and 27, it lowercases Build.MANUFACTURER and checks a vendor notch
 * flag, either through reflection or through a system feature. If the flag is set, it builds the
 * rectangle from that vendor's own size source. Most failures are caught and either logged or
 * ignored, which leaves an empty list or false. The singleton's only shared state is
 * statusBarHeight, which getXiaomiCutouts writes.
 */
package com.weldania.base.utils.alienscreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 屏幕缺口测试工具类
 */
public class ScreenCutoutHelper {

    /**
     * Created lazily by getInstance, so every caller shares this object and its statusBarHeight.
     */
    private static ScreenCutoutHelper instance;

    // Notch's height
    private int statusBarHeight;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ScreenCutoutHelper getInstance() {
        if (instance == null) {
            instance = new ScreenCutoutHelper();
        }
        return instance;
    }

    /**
     * 判断是否有缺口
     *
     * @param activity 当前Activity
     * @param brand    厂商
     * @return 是否有缺口
     */
    private boolean hasNotchForBrand(Activity activity, String brand) {
        // Expects a lowercase brand, which getCutoutRects supplies. Any brand other than the four
        // cases falls to default and reports no notch.
        boolean hasNotch = false;
        try {
            // A null brand makes the string switch throw, and the catch below turns that into
            // false.
            switch (brand) {
                case "xiaomi": //获取小米状态
                    hasNotch = hasXiaomiNotch(activity);
                    break;
                case "huawei": //获取华为状态
                    hasNotch = hasHuaweiNotch(activity);
                    break;
                case "oppo": //获取OPPO状态
                    // OPPO is checked through a package-manager system feature flag instead of
                    // reflection.
                    hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    break;
                case "vivo": //获取VIVO状态
                    hasNotch = hasVivoNotch(activity);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
        return hasNotch;
    }

    /**
     * 判断小米是否有缺口
     */
    private boolean hasXiaomiNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // SystemProperties is a hidden framework class, so it is loaded by name and called
            // reflectively.
            @SuppressWarnings("rawtypes") Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes") Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = systemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // getInt is static, so the receiver argument is ignored. When the property is absent,
            // the default of 0 comes back, and only a value of exactly 1 counts as a notch.
            int hasNotch = (Integer) getInt.invoke(systemProperties, params);
            if (hasNotch == 1) {
                ret = true;
            }
        } catch (Exception e) {
            LogUtils.d(e.toString());
        }

        return ret;
    }

    /**
     * 判断华为是否有缺口
     */
    private boolean hasHuaweiNotch(Context context) {
        // Asks the vendor class HwNotchSizeUtil through reflection. If the class or method is
        // missing, or the call fails in any way, the result is silently false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class huaWeiUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = huaWeiUtil.getMethod("hasNotchInScreen");
            // A null Boolean result would throw on unboxing, and the catch blocks below absorb
            // that.
            if ((Boolean) get.invoke(huaWeiUtil)) {
                ret = true;
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 判断VIVO是否有缺口
     */
    private boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes feature id 32 to the vendor's static isFeatureSupport. If the class is
            // missing or the call fails, the result is false.
            final int Notch_32 = 32;
            if ((Boolean) method.invoke(ftFeature, Notch_32)) {
                ret = true;
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 获取手机虚拟按键栏高度
     *
     * @param context 上下文
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns the framework dimen named navigation_bar_height in pixels, whether or not the
        // bar is currently visible. It returns 0 for a null context, a missing resource or any
        // lookup error.
        if (context == null) {
            return 0;
        }
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when no resource by that name exists, so only a positive id
            // is looked up.
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 获取缺口矩形框
     */
    public List<Rect> getCutoutRects(Activity activity) {
        // Returns an empty list below API 26, when the insets or the cutout are absent, when the
        // vendor reports no notch, or when an exception is caught below.
        List<Rect> list = new ArrayList<Rect>();
        int sdk = 0;
        try {
            sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.P) {
                Window w = activity.getWindow();
                View v = w.getDecorView();
                WindowInsets windowInsets = v.getRootWindowInsets();
                // Root insets are null until the decor view is attached, so an early call gets no
                // rectangles.
                if (windowInsets == null) {
                    return list;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    return list;
                }
                try {
                    // Replaces the empty list with the list the platform returns, so the caller
                    // receives that list.
                    list = windowInsets.getDisplayCutout().getBoundingRects();
                } catch (Exception e) {
                    LogUtils.d(e.toString());
                }
            } else if (sdk >= Build.VERSION_CODES.O) {
                // Lowercasing with Locale.ROOT makes the brand comparisons independent of the
                // device's default locale.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
                boolean hasNotch = hasNotchForBrand(activity, manufacturer);
                if (!hasNotch) {
                    return list;
                }
                Window window = activity.getWindow();
                // Only the four brands accepted by hasNotchForBrand can reach these branches.
                if ("xiaomi".equals(manufacturer)) { //设置小米刘海区域，获取高度和宽度
                    list = getXiaomiCutouts(window);
                } else if ("oppo".equals(manufacturer)) { //设置OPPO刘海区域，获取高度和宽度
                    list = getOppoCutouts(window);
                } else if ("vivo".equals(manufacturer)) { //设置VIVO刘海区域，获取高度和宽度
                    list = getVivoCutouts(window);
                } else if ("huawei".equals(manufacturer)) { //设置华为刘海区域，获取高度和宽度
                    list = getHuaweiCutouts(window);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }

        return list;
    }

    /**
     * 设置vivo缺口屏幕
     *
     * @param window 当前window
     * @return Rect
     */
    public List<Rect> getVivoCutouts(Window window) {
        // Needs no vendor API, because it builds one fixed-size rectangle centred horizontally
        // against the top edge.
        List<Rect> rectList = new ArrayList<Rect>();
        if (window == null) {
            return rectList;
        }
        try {
            Rect rect = new Rect();
            final DisplayMetrics displayMetrics = window.getContext().getResources().getDisplayMetrics();
            // 获取刘海尺寸：width、height
            int notchWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, displayMetrics);
            // The width comes from the window's metrics and the height from the AppUtils density.
            // E.g. on a 1080px screen at density 3, the notch is 300px wide, left is 390, right
            // 690, and bottom is 27 * 3 + 0.5 cast to 81.
            int notchHeight = AppUtils.dpToPx(27);

            int notchLeft = (displayMetrics.widthPixels - notchWidth) / 2;
            rect.left = notchLeft;
            rect.right = notchLeft + notchWidth;
            rect.top = 0;
            rect.bottom = notchHeight;
            //将Rect矩形框类添加进去集合内
            rectList.add(rect);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
        return rectList;
    }

    /**
     * 设置华为缺口屏幕
     *
     * @param window 当前window
     * @return Rect
     */
    public List<Rect> getHuaweiCutouts(Window window) {
        // Takes the notch size from the vendor's getNotchSize, with width at index 0 and height at
        // index 1, and centres it. For example, on a 1080 px screen a 300 px notch gets left 390
        // and right 690. Every exception is swallowed and leaves the list empty.
        List<Rect> rectList = new ArrayList<Rect>();
        if (window == null) {
            return rectList;
        }
        Rect rect = new Rect();
        try {
            Context context = window.getContext();
            Class hwNotchSizeUtil = null;
            // With a null context, the class stays null and the method returns an empty list just
            // below.
            if (null != context) {
                ClassLoader classLoader = context.getClassLoader();
                hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            if (hwNotchSizeUtil == null) {
                return rectList;
            }
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // An array shorter than two elements throws when it is indexed, and the catch turns
            // that into an empty list.
            int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
            if (ret == null) {
                return rectList;
            }
            int notchWidth = ret[0];
            int notchHeight = ret[1];
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                int notchLeft = (displayMetrics.widthPixels - notchWidth) / 2;
                rect.left = notchLeft;
                rect.bottom = notchHeight;
                rect.right = notchLeft + ret[0];
                rect.top = 0;
                rectList.add(rect);
            }
        } catch (Exception e) {
        }
        return rectList;
    }

    /**
     * 设置小米缺口屏幕
     *
     * @param window 当前window
     * @return Rect
     */
    public List<Rect> getXiaomiCutouts(Window window) {
        // Reports the whole screen width as the cutout, from the top down to the status bar
        // height.
        List<Rect> rectList = new ArrayList<Rect>();
        if (window == null) {
            return rectList;
        }
        try {
            final Context context = window.getContext();
            Resources resources = context.getResources();

            Rect rect = new Rect();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                int notchWidth = displayMetrics.widthPixels;

                rect.left = 0;
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    // Writes the shared field. If the resource is missing, the value left by an
                    // earlier call, or 0 at first, is kept.
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
                rect.bottom = statusBarHeight;

                rect.right = notchWidth;
                rect.top = 0;
                rectList.add(rect);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
        return rectList;
    }

    /**
     * 判断OPPO是否有缺口
     *
     * @param window 当前window
     * @return 是否有缺口
     */
    public boolean hasOppoNotch(Window window) {
        // Makes the same feature check as the OPPO case in hasNotchForBrand, but reads it from the
        // window's context. A null window gives false.
        if (window == null) {
            return false;
        }
        return window
                .getContext()
                .getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 设置oppo缺口屏幕
     *
     * @param window 当前window
     * @return Rect
     */
    public List<Rect> getOppoCutouts(Window window) {
        // This method has no try block, so exceptions propagate. When it is called from
        // getCutoutRects, the outer catch logs them.
        List<Rect> rectList = new ArrayList<>();
        if (window == null) {
            return rectList;
        }
        DisplayMetrics displayMetrics = window.getContext().getResources().getDisplayMetrics();
        Rect rect = new Rect();
        // OPPO刘海固定尺寸：宽324px，高80px
        int notchLeft = (displayMetrics.widthPixels - 324) / 2;
        rect.left = notchLeft;
        rect.right = notchLeft + 324;
        rect.bottom = 80;
        rect.top = 0;
        rectList.add(rect);
        return rectList;
    }

    public boolean hasNavigationBar(Activity activity) {
        // Below API 17 the setting is not read and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Any nonzero value of this global setting reports no bar. An absent setting defaults
            // to 0, which keeps the result true.
            if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing for a null activity. Below API 20 it installs nothing, so the listener is never
     * called.
     */
    public void setInsetsListener(Activity activity, View view, InsetsListener listener) {
        if (activity == null) {
            return;
        }
        try {
            //获取虚拟按键高度
            final int navigationBarHeight = ScreenCutoutHelper.getNavigationBarHeight(activity);
            //设置对底部导航高度的监听
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // ViewCompat keeps a single apply-insets listener per view, so this one replaces
                // any listener set earlier.
                ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                  WindowInsetsCompat insets) {
                        int bottom = 0;
                        boolean isNavigationBarShown = false;
                        if (insets != null) {
                            //获取导航栏高度
                            bottom = insets.getSystemWindowInsetBottom();
                            // The bar counts as shown only on an exact match. With a height of
                            // 126, a bottom of 126 reports true, and a bottom of 0 reports false
                            // with 0.
                            isNavigationBarShown = bottom == navigationBarHeight;
                        }
                        // A bottom inset larger than the bar height is not reported. For example,
                        // with a height of 126, a bottom of 800 is skipped.
                        if (listener != null && bottom <= navigationBarHeight) {
                            listener.onInsetsChanged(isNavigationBarShown, bottom);
                        }
                        // The insets are passed on unchanged rather than consumed.
                        return insets;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
    }

}
