/*
 * Holds the host app's identity in one lazily created shared object and reads the app's version
 * from the package manager. The host fills mid and appId on the object from getInstance. The
 * version methods are static, query the package manager on every call through getPackageInfo, and
 * turn any failure into an empty or zero result.
 */
package app;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app's identity: its member id and app id, set by the host, and its version from the
 * package manager.
 */
public class AppInfo {

    /**
     * volatile ensures that a thread reading a non-null instance outside the lock sees it fully
     * built.
     */
    private volatile static AppInfo instance;

    public String mid;
    public String appId;

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null)
                    instance = new AppInfo();
            }
        }
        return instance;
    }

    /**
     * Empty when the context is missing or the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the context is missing or the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A null context throws inside the try, so it also ends as null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
