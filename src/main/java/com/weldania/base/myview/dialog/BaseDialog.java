/*
 * Dialog base class that ties each dialog to the Activity it was created from and runs show and
 * dismiss on that Activity's UI thread. The constructors bind the Activity and shared preferences.
 * show skips finishing or destroyed Activities, records the window's dim amount in a map handed to
 * AppUtils, and briefly drops the dim flag. dismiss hands the same map back for removal.
 * Subclasses rely on activity being set, since getScreenWidth reads it.
 */
package com.weldania.base.myview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseDialog extends Dialog {

    private static final int BLACK = Color.BLACK;
    public Activity activity;
    public SharedPreferences preferences;
    /**
     * Created anew on each show with one entry: a weak reference to this dialog mapped to its
     * window dimAmount. The same map object is later passed to removeDialogAlphaMap on dismiss.
     */
    private Map<WeakReference<Dialog>, Float> dimAmounts;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Touches outside the window cancel the dialog unless a caller turns this off after
        // construction.
        setCanceledOnTouchOutside(true);
        bindActivity(context);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCanceledOnTouchOutside(true);
        bindActivity(context);
    }

    private void clearDimFlagTemporarily() {
        try {
            int[] attr = new int[]{android.R.attr.colorBackground};
            TypedArray array = getWindow().getContext().obtainStyledAttributes(attr);
            int color = array.getColor(0, 0xFFFAFAFA);
            array.recycle();
            float dim = getWindow().getAttributes().dimAmount;
            // The dim flag is only toggled when the theme background is not pure black and
            // dimAmount lies strictly between 0 and 1. For example, a dim of 0.6 on a light theme
            // is cleared now and restored 50 ms later, while 0 or 1 is left alone.
            if (color != BLACK && dim > 0f && dim < 1f) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    @Subscribe
    public void bindActivity(Context context) {
        // The cast means every constructor needs an Activity context; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        preferences = AppUtils.getSharedPreferences();
    }

    //重写show方法，更具异常修改在activity中show异常
    @Override
    public void show() {
        try {
            if (activity != null && !isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, immediately if show was called there; showing a
                        // window for a finishing or destroyed Activity is skipped.
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        BaseDialog.super.show();
                        //记录窗口的背景变暗程度
                        final Window dialogWindow = getWindow();
                        dimAmounts = new HashMap<>();
                        dimAmounts.put(new WeakReference<Dialog>(BaseDialog.this),
                                dialogWindow != null ? dialogWindow.getAttributes().dimAmount : 0);
                        AppUtils.addDialogAlphaMap(dimAmounts);
                        clearDimFlagTemporarily();
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    @Override
    public void dismiss() {
        try {
            if (activity != null) {
                EventBus.getDefault().unregister(this);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As in show, the actual dismiss and then the map removal happen on the
                        // Activity's UI thread, in that order.
                        BaseDialog.super.dismiss();
                        AppUtils.removeDialogAlphaMap(dimAmounts);
                    }
                });
            }
        } catch (Exception e) {
            // If anything above throws, the dialog is still dismissed directly on the current
            // thread.
            super.dismiss();
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    //宽度设置屏幕宽度
    public void setWidthToScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the width in pixels from the Activity's display metrics; height and gravity are
        // left as they were.
        lp.width = getScreenWidth();
        window.setAttributes(lp);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
