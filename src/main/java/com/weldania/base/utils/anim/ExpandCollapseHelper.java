/*
 * Expands or collapses one view by animating its layout height between 0 and a fixed pixel target,
 * shared app-wide through a lazily created singleton. init must run first to store the view and
 * convert the dp target into pixels. show and hide check visibility and the enabled flag, then
 * build a 200 ms height animator through createHeightAnimator. Each animator's end listener sets
 * enabled back to true, so calls made while an animation runs are ignored.
 */
package com.weldania.base.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.dralafen.base.utils.LogUtils;

public class ExpandCollapseHelper {

    private View target;
    private int targetHeight;
    /**
     * The single shared instance means each init call replaces the view and height that every
     * caller animates.
     */
    private static ExpandCollapseHelper instance;
    private RotateAnimation rotateAnim;
    /**
     * Cleared when an animation starts and set again in its end listener.
     */
    private boolean enabled = true;

    public static ExpandCollapseHelper getInstance() {
        if (instance == null) {
            synchronized (ExpandCollapseHelper.class) {
                if (instance == null) {
                    instance = new ExpandCollapseHelper();
                }
            }
        }
        return instance;
    }

    private void expand(View v) {
        animateExpand(v);
    }

    private void animateExpand(final View v) {
        // The view is made visible before growing from 0 so the expansion is drawn.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createHeightAnimator(v, 0, targetHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                enabled = true;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private void collapse(View v) {
        animateCollapse(v);
    }

    private void animateCollapse(final View v) {
        // Collapse starts from the current on-screen height rather than targetHeight, so a view
        // with any height shrinks from where it is.
        int originalHeight = v.getHeight();
        ValueAnimator animator = createHeightAnimator(v, originalHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE after reaching 0 lets show's visibility check treat the view as hidden next
                // time.
                v.setVisibility(View.GONE);
                enabled = true;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private ValueAnimator createHeightAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces Integer values; each frame writes one into the layout height and
                // reapplies the params to trigger a relayout.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public void init(Context context, View btn, int dp) {

        this.target = btn;
        final float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 33 dp at density 1.5 gives 49.5, plus 0.5 is 50.0, cast to
        // 50.
        this.targetHeight = (int) (dp * density + 0.5);// 原高度
    }

    public void show() {
        try {
            // If init was never called, target is null, and the exception is caught and logged.
            if (enabled && target.getVisibility() != View.VISIBLE) {
                enabled = false;
                expand(target);
            }
        } catch (Exception e) {
            LogUtils.logError("变大的动画出错：" + LogUtils.getStackTrace(e));
        }
    }

    public void hide() {
        try {
            if (enabled && target.getVisibility() == View.VISIBLE) {
                enabled = false;
                collapse(target);
            }
        } catch (Exception e) {
            LogUtils.logError("变小的动画出错：" + LogUtils.getStackTrace(e));
        }
    }
}
