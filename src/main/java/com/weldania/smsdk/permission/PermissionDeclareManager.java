/*
 * Shows PermissionDeclareDialog over the first resumed activity until an agreement flag is stored
 * in its own preferences file. init opens the preferences and registers the lifecycle callbacks
 * only while that flag is unset. onActivityResumed builds and shows at most one dialog, and
 * onActivityDestroyed releases it if its activity goes away, so the next resume shows a new one.
 * Cancelling the dialog writes the flag and unregisters the callbacks, so no further dialog
 * appears.
 */
package com.weldania.smsdk.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dralafen.base.utils.LogUtils;

/**
 * 权限声明弹窗管理：X7Provider 启动时 init，在第一个页面上弹出声明弹窗，直到用户同意
 */
public class PermissionDeclareManager implements Application.ActivityLifecycleCallbacks {

    public static final String SP_NAME = "x7_permission_declare";
    public static final String KEY_AGREED = "permission_declare_agreed";

    private volatile static PermissionDeclareManager instance;
    private Application application;
    private SharedPreferences sharedPreferences;
    private PermissionDeclareDialog dialog;
    private Activity dialogActivity;

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static PermissionDeclareManager getInstance() {
        if (instance == null) {
            synchronized (PermissionDeclareManager.class) {
                if (instance == null)
                    instance = new PermissionDeclareManager();
            }
        }
        return instance;
    }

    /**
     * Until the agreement is kept, the dialog is shown on the first activity that resumes.
     */
    public void init(Application application) {
        this.application = application;
        // Clearing the dialog fields lets a repeated init show the dialog afresh.
        dialog = null;
        dialogActivity = null;
        sharedPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!isAgreed()) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Needs init first; before it sharedPreferences is null and this call throws.
     */
    public boolean isAgreed() {
        return sharedPreferences.getBoolean(KEY_AGREED, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // One dialog per activity: it may be hidden for a while behind the game privacy dialog.
        if (isAgreed() || dialog != null) {
            return;
        }
        try {
            dialog = new PermissionDeclareDialog(activity);
            dialogActivity = activity;
            // The agree button cancels the dialog; exit dismisses it and ends the app.
            dialog.setOnCancelListener(d -> {
                // The flag is written asynchronously with apply, and unregistering stops any later
                // resume from building another dialog.
                sharedPreferences.edit().putBoolean(KEY_AGREED, true).apply();
                application.unregisterActivityLifecycleCallbacks(this);
            });
            dialog.show();
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A dialog left on a destroyed activity is shown again on the next one.
        if (activity == dialogActivity) {
            dialog = null;
            dialogActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
