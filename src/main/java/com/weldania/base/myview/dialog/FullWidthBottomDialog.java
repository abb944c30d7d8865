package com.weldania.base.myview.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dralafen.base.utils.AppUtils;
import com.weldania.smsdk.app.R;

/**
 * Dialog pinned to the bottom edge and as wide as the screen. A touch outside it closes it.
 */
public class FullWidthBottomDialog extends BaseDialog {
    /**
     * 一个参数的构造器
     *
     * @param context 上下文
     */
    public FullWidthBottomDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        setupWindow();
    }

    /**
     * 两个参数的构造器
     *
     * @param context    上下文
     * @param themeResId style资源ID
     */
    public FullWidthBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
        setupWindow();
    }

    /**
     * setupWindow布局
     */
    public void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置宽度满屏幕
        lp.width =
                getScreenWidth();
        // 在底部显示
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.Base_payDiaAnim);
        // lp is the window's own attribute object, and the width change takes effect only once it
        // is passed back through setAttributes.
        dialogWindow.setAttributes(lp);
    }

    /**
     * Installing the decor (setContentView or show) resets a floating theme's width to wrap
     * content, so the window is set up again before it is added.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Reads the pixel width from AppUtils resources rather than from the bound activity's
     * resources.
     */
    @Override
    public int getScreenWidth() {
        DisplayMetrics dm = AppUtils.getResources2().getDisplayMetrics();
        return dm.widthPixels;
    }
}
