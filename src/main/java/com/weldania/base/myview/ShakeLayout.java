/*
 * A FrameLayout that wiggles itself sideways by animating translationX, but only while attached to
 * a window. shake builds the default animator on first use and ignores calls while detached or
 * while a shake is already running. onDetachedFromWindow cancels and drops the animator, so the
 * next attach and shake build a fresh one. Callers can install their own animator with
 * setShakeAnimator or clear it with resetShakeAnimator.
 */
package com.weldania.base.myview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralafen.base.utils.LogUtils;

/**
 * 可左右摇动的布局，附着到窗口后才会执行摇动动画
 */
public class ShakeLayout extends FrameLayout {
    private ValueAnimator shakeAnimator;
    /**
     * Starts true because a new view is not yet attached; onAttachedToWindow clears it.
     */
    private boolean detached = true;

    public ShakeLayout(@NonNull Context context) {
        super(context);
    }

    public ShakeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private ValueAnimator createShakeAnimator() {
        // Five dp rounded to whole pixels, so density 3 gives 15 px.
        int unit = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        // The keyframes swing between -unit and unit three times and settle back at 0 over one
        // second.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -unit, unit, -unit, unit, -unit, unit, 0);
        shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimator.setDuration(1000);
        return shakeAnimator;
    }

    public void shake() {
        if (detached) {
            return;
        }
        if (null == shakeAnimator) {
            shakeAnimator = createShakeAnimator();
        }
        if (shakeAnimator.isRunning()) {
            return;
        }
        shakeAnimator.start();
    }

    public boolean isShaking() {
        return null != shakeAnimator && shakeAnimator.isRunning();
    }

    public void setShakeAnimator(ValueAnimator shakeAnimator) {
        this.shakeAnimator = shakeAnimator;
    }

    public void resetShakeAnimator() {
        this.shakeAnimator = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }


    @Override
    public void onDetachedFromWindow() {
        try {
            detached = true;
            if (null != shakeAnimator) {
                if (shakeAnimator.isRunning()) {
                    shakeAnimator.cancel();
                }
                // Dropping it means a later shake recreates the default animator, so one installed
                // through setShakeAnimator is lost on detach.
                shakeAnimator = null;
            }
        } catch (Exception e) {
            LogUtils.d(LogUtils.getStackTrace(e));
            e.printStackTrace();
        } finally {
            // Kept in finally so the framework's detach handling runs even if cancelling throws.
            super.onDetachedFromWindow();
        }
    }
}
