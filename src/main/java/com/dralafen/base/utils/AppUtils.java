/*
 * Gives the rest of the code one entry point to app state. Static helpers forward to
 * AppState.AppHolder for the context, main handler, preferences, and the activity and dialog
 * lists. Other helpers wrap common resource lookups and dp, px and sp conversions. A lazily
 * created instance holds settable references: the current activity, an app context, helper
 * callbacks and statusFlag. AppHolder.init must have run first, because before that the static
 * helpers get a null context or handler and throw.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 全局属性存储类
 */
public class AppUtils {

    /**
     * String values for statusFlag, which starts at STATE_OFF; setStatusFlag does not limit its
     * input to these two constants.
     */
    public static final String STATE_ON = "1";
    public static final String STATE_OFF = "-1";

    private volatile static AppUtils instance;
    private Context appContext;
    /**
     * A strong reference, so the last activity set stays reachable until it is replaced or set to
     * null.
     */
    private Activity activity;
    /**
     * These helper fields stay null until their setters run, and the getters return them
     * unchecked, so callers must handle null.
     */
    private ValueSupplier activityListener;
    private Converter screenHelper;
    private ActivityLifecycleCallback lifecycleCallback;
    private StringCallback statusBarHelper;
    private IntRange2 navigationBarHelper;
    /**
     * Starts as STATE_OFF on every new instance, so the flag resets whenever the process starts
     * again.
     */
    private String statusFlag = STATE_OFF;

    /**
     * DCL单例模式
     * java中对象的新建与引用分离，如果该类多线程使用可能出现创建对象未执行完，
     * 其他线程向局部变量赋值的情况，所以加入volatile
     */
    public static AppUtils getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null)
                    instance = new AppUtils();
            }
        }
        return instance;
    }

    public static Context getContext() {
        return AppState.AppHolder.getContext();
    }

    /**
     * Every resource helper below goes through this method, so all of them throw if the context
     * has not been set yet.
     */
    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static long getMainThreadId() {
        return AppState.AppHolder.getMainThreadId();
    }

    public static Handler getHandler() {
        return AppState.AppHolder.getHandler();
    }

    /**
     * 主线程中执行任务
     */
    public static void runOnUiThread(Runnable runnable) {
        // Compares the calling kernel thread id with the stored main thread id. On the main thread
        // the runnable finishes before this method returns; on any other thread it is queued and
        // runs later.
        final int myTid = android.os.Process.myTid();
        if (myTid == getMainThreadId()) {
            runnable.run();
        } else {
            // post appends to the end of the main queue, so work already queued there runs first.
            getHandler().post(runnable);
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return getResources2().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        // Like the width, this is read afresh on every call, so it follows the current
        // orientation.
        return getResources2().getDisplayMetrics().heightPixels;
    }

    /**
     * dp换算px，四舍五入取整
     */
    public static int dpToPx(int dp) {
        // This overload only widens to float; the rounding happens in the float version.
        return dpToPx((float) dp);
    }

    /**
     * dp换算px
     */
    public static int dpToPx(float dp) {
        final float scale = getResources2().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for non-negative results, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative results are truncated toward zero instead.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px换算dp，四舍五入取整
     */
    public static int pxToDp(int px) {
        final float scale = getResources2().getDisplayMetrics().density;
        // Same rounding in reverse: 100px at density 3 is 33.33 + 0.5, which casts to 33.
        return (int) (px / scale + 0.5f);
    }

    public static int spToPx(float spVal) {
        // Uses scaledDensity, so the result follows the user's font size setting, e.g. 14sp at 3.3
        // gives 46.2 + 0.5, which casts to 46.
        return (int) (spVal * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getString2(int id) {
        // Throws Resources.NotFoundException when no string resource has this id.
        return getResources2().getString(id);
    }

    public static String getString3(int id, Object... formatArgs) {
        // formatArgs fill the resource's format specifiers, as in String.format.
        return getResources2().getString(id, formatArgs);
    }

    /**
     * 获取包名称
     */
    public static String getPackageName3() {
        return getContext().getPackageName();
    }

    public static String[] getStringArray2(int id) {
        return getResources2().getStringArray(id);
    }

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    /**
     * The runnable runs on the main thread after at least delayMillis; passing the same Runnable
     * object to removeCallbacks2 cancels it.
     */
    public static void postDelayed2(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Matches by object identity, so a lambda written again elsewhere is a different object and is
     * not removed.
     */
    public static void removeCallbacks2(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public static void startActivity2(Intent intent) {
        // Starts the activity from the application context rather than from an activity, so the
        // intent needs FLAG_ACTIVITY_NEW_TASK or the system refuses it.
        getContext().startActivity(intent);
    }

    public static SharedPreferences getSharedPreferences() {
        return AppState.AppHolder.getSharedPreferences();
    }

    public static SharedPreferences getAppPreferences() {
        return AppState.AppHolder.getAppPreferences();
    }

    /**
     * 获取存放页面的集合
     */
    public static List<FragmentActivity> getFragmentActivities() {
        // Returns AppHolder's own list, so any change made through it changes the shared registry.
        return AppState.AppHolder.getActivities();
    }

    public static void addFragmentActivity(FragmentActivity activity) {
        // Adds to the same list that the lifecycle callbacks fill, where duplicates are ignored.
        AppState.AppHolder.addActivity(activity);
    }

    public static void removeFragmentActivity(FragmentActivity activity) {
        AppState.AppHolder.removeActivity(activity);
    }

    /**
     * 获取集合
     */
    public static List<Map<WeakReference<Dialog>, Float>> getDialogAlphas() {
        // Each map keys a Dialog through a WeakReference, so holding this list does not by itself
        // keep the dialog reachable.
        return AppState.AppHolder.getDialogAlphas();
    }

    /**
     * 存放DialogAlpha
     */
    public static void addDialogAlphaMap(Map<WeakReference<Dialog>, Float> dialogAlphaMap) {
        // Adds without a duplicate check, unlike addFragmentActivity, so the same map can be
        // listed twice.
        AppState.AppHolder.addDialogAlpha(dialogAlphaMap);
    }

    /**
     * 方法移除DialogAlpha
     */
    public static void removeDialogAlphaMap(Map<WeakReference<Dialog>, Float> dialogAlphaMap) {
        // Removes only the first equal map when the map was added more than once.
        AppState.AppHolder.removeDialogAlpha(dialogAlphaMap);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public Context getAppContext() {
        // Falls back to the application-held context until a context has been set here.
        return appContext == null ? getContext() : appContext;
    }

    public ValueSupplier getActivityListener() {
        return activityListener;
    }

    public void setActivityListener(ValueSupplier activityListener) {
        this.activityListener = activityListener;
    }

    public Converter getScreenHelper() {
        return screenHelper;
    }

    public void setScreenHelper(Converter screenHelper) {
        this.screenHelper = screenHelper;
    }

    public ActivityLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public void setLifecycleCallback(ActivityLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public StringCallback getStatusBarHelper() {
        return statusBarHelper;
    }

    public void setStatusBarHelper(StringCallback statusBarHelper) {
        this.statusBarHelper = statusBarHelper;
    }

    public IntRange2 getNavigationBarHelper() {
        return navigationBarHelper;
    }

    public void setNavigationBarHelper(IntRange2 navigationBarHelper) {
        this.navigationBarHelper = navigationBarHelper;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    /**
     * getStatusFlag returns exactly what was stored here, so compare it to STATE_ON or STATE_OFF
     * with equals rather than ==.
     */
    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }
}
