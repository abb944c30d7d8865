/*
 * Helps an app on one vendor's Android build reach that build's permission screens. It reads the
 * UI version from a system property through SystemPropertyUtils, maps it to one of three screens,
 * and launches a screen only after checking that its intent resolves. It also offers a reflective
 * check of a background-popup app-op and a reflective toggle of a static build flag around adding
 * a window view. Failures are printed and logged rather than thrown.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiPermissionHelper {
    /**
     * Property read through getprop; the V constants are compared to its value, exactly in
     * openPermissionSettings and as a prefix in isMiuiV13.
     */
    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    public static final String MIUI_V5 = "V5";
    public static final String MIUI_V6 = "V6";
    public static final String MIUI_V7 = "V7";
    public static final String MIUI_V8 = "V8";
    public static final String MIUI_V9 = "V9";
    public static final String MIUI_V11 = "V11";
    public static final String MIUI_V13 = "V13";
    /**
     * Handed back to the activity's onActivityResult for screens opened with
     * startActivityForResult.
     */
    private static final int REQUEST_CODE = 19;

    // 判断是否为小米系统

    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison of the manufacturer string.
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    // 获取 MIUI 版本

    public static String getMiuiVersion() {
        // Spawns a getprop process on every call; the result is null if that fails or prints
        // nothing.
        return SystemPropertyUtils.getSystemProperty(MIUI_VERSION_PROP);
    }

    // 根据版本打开相应界面

    public static void openPermissionSettings(Activity activity) {
        String version = getMiuiVersion();
        // Versions not listed here, V11 and V13 among them, open nothing; so does a version that
        // could not be read (null).
        switch (String.valueOf(version)) {
            // Matches are exact: V9 selects the fallback editor, while a value with any extra text
            // matches no case.
            case MIUI_V9:
            case MIUI_V8:
                openMiuiPermissionEditorFallback(activity);
                break;
            case MIUI_V7:
            case MIUI_V6:
                openMiuiPermissionEditor(activity);
                break;
            case MIUI_V5:
                openAppDetailsSettings(activity);
                break;
        }
    }

    // 打开应用详情界面

    private static void openAppDetailsSettings(Activity activity) {
        // Opens the standard app-details settings page for this package through a package: URI,
        // only if some activity handles it.
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            if (SystemPropertyUtils.isIntentResolvable(intent, activity)) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    // 打开 MIUI 权限编辑器

    private static void openMiuiPermissionEditor(Activity activity) {
        try {
            // Targets one explicit activity in the security-center package, passing this package
            // name as extra_pkgname.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            if (SystemPropertyUtils.isIntentResolvable(intent, activity)) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    // 打开 MIUI 权限编辑器 fallback

    private static void openMiuiPermissionEditorFallback(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemPropertyUtils.isIntentResolvable(intent, activity)) {
                activity.startActivity(intent);
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setPackage("com.miui.securitycenter");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                if (SystemPropertyUtils.isIntentResolvable(intent, activity)) {
                    activity.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    // 添加视图期间临时将 IS_INTERNATIONAL_BUILD 置为 true
    private static void addViewAsInternationalBuild(WindowManager wm, View view, WindowManager.LayoutParams params) {
        // The flag is raised only around addView and lowered right after.
        setInternationalBuildFlag(true);
        wm.addView(view, params);
        setInternationalBuildFlag(false);
    }

    private static void setInternationalBuildFlag(boolean flag) {
        try {
            // The field is static, so it is written with a null receiver; any reflection failure,
            // such as the class being absent, is printed and otherwise ignored.
            Field field = Class.forName("miui.os.Build").getDeclaredField("IS_INTERNATIONAL_BUILD");
            field.setAccessible(true);
            field.setBoolean(null, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 检查是否允许后台弹出界面

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isBackgroundPopupPermitted(Context context) {
        // Calls the int-op overload of checkOpNoThrow by reflection with this app's uid and
        // package; only MODE_ALLOWED counts as permitted.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        int op = 10021;
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(ops, op, Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            LogUtils.logError("不支持后台弹出界面");
            return false; // 返回 false 表示不支持后台弹出界面
        }
    }

    /**
     * Reads the property twice; true only on a matching manufacturer with a non-empty value
     * starting with V13.
     */
    public static boolean isMiuiV13() {
        return isXiaomi() && StringUtils.allNotEmpty(getMiuiVersion()) && getMiuiVersion().startsWith(MIUI_V13);
    }

}
