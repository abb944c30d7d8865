/*
 * Declares abstract hooks that a subclass fills in to react when an Activity is created, started,
 * resumed, paused or destroyed.
 */
package com.dralafen.base.utils;

import android.app.Activity;

/**
 * 按照页面生命周期回调
 */
public abstract class ActivityLifecycleCallback {

    public abstract void onActivityCreated(Activity activity);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityResumed(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityDestroyed(Activity activity);
}
