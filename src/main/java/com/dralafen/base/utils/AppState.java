/*
 * Keeps process-wide Android state in static fields of AppHolder: the application context, a
 * main-looper Handler, the main thread's id, two private preference files, and lists of live
 * FragmentActivities and dialog dim values. init must run before any getter is used, since until
 * then the getters return null or 0. registerActivityLifecycleCallbacks keeps the activity list in
 * step with activity creation and destruction. AppUtils reads everything through these getters,
 * and the lists are handed out as the live objects, not copies.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用级状态：X7Provider 启动时填充，AppUtils 从这里取
 */
public class AppState {

    /**
     * Names the preference file behind getSharedPreferences; APP_SP_NAME is the separate file
     * behind getAppPreferences.
     */
    public static final String SP_NAME = "x7_sdk_config";
    public static final String APP_SP_NAME = "x7_app_config";

    /**
     * Holds the application context, the main handler and thread id, the preferences and the
     * registries of live activities and dialog dim amounts.
     */
    public static class AppHolder {
        private static Context context;
        private static Handler handler;
        private static long mainThreadId;
        private static SharedPreferences sharedPreferences;
        private static SharedPreferences appPreferences;
        /**
         * Holds strong references, so an activity stays reachable until removeActivity runs; the
         * lifecycle callback calls it in onActivityDestroyed.
         */
        private static final List<FragmentActivity> activities = new ArrayList<>();
        /**
         * Each entry maps a weakly held Dialog to a Float. List.remove matches entries by equals,
         * so removeDialogAlpha needs the same map or an equal one.
         */
        private static final List<Map<WeakReference<Dialog>, Float>> dialogAlphas = new ArrayList<>();

        /**
         * Must run on the main thread, as X7Provider.onCreate does, since that thread's id becomes
         * the main thread id.
         */
        public static void init(Application application) {
            context = application.getApplicationContext();
            // The handler is bound to the main looper whichever thread calls init, so everything
            // posted to it runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
            mainThreadId = Process.myTid();
            sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            appPreferences = context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        }

        /**
         * Tracks every FragmentActivity from its creation until it is destroyed.
         */
        public static void registerActivityLifecycleCallbacks(Application application) {
            // Only FragmentActivity instances are tracked, so plain Activity subclasses never
            // enter the list, and the other lifecycle events are deliberately left empty.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity instanceof FragmentActivity) {
                        addActivity((FragmentActivity) activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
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

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity instanceof FragmentActivity) {
                        removeActivity((FragmentActivity) activity);
                    }
                }
            });
        }

        public static Context getContext() {
            return context;
        }

        public static Handler getHandler() {
            return handler;
        }

        public static long getMainThreadId() {
            return mainThreadId;
        }

        public static SharedPreferences getSharedPreferences() {
            return sharedPreferences;
        }

        public static SharedPreferences getAppPreferences() {
            return appPreferences;
        }

        public static List<FragmentActivity> getActivities() {
            return activities;
        }

        public static void addActivity(FragmentActivity activity) {
            // The contains check keeps an activity from being listed twice when it is added both
            // manually and by the lifecycle callback.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        public static void removeActivity(FragmentActivity activity) {
            // Removing an activity that was never added leaves the list unchanged.
            activities.remove(activity);
        }

        public static List<Map<WeakReference<Dialog>, Float>> getDialogAlphas() {
            return dialogAlphas;
        }

        public static void addDialogAlpha(Map<WeakReference<Dialog>, Float> dialogAlpha) {
            dialogAlphas.add(dialogAlpha);
        }

        public static void removeDialogAlpha(Map<WeakReference<Dialog>, Float> dialogAlpha) {
            dialogAlphas.remove(dialogAlpha);
        }
    }
}
