/*
 * Groups property-animation effects on views, shared through a lazily created singleton. One
 * effect scales a view up by 25% over five seconds and calls back through a delayed handler post.
 * Two paired effects fade and scale a view between 0.2 and full size while translating it to or
 * from an offset point. Another shrinks a view to nothing while moving it by the full screen size.
 * Screen dimensions come from the display metrics of the resources returned by AppUtils.
 */
package com.weldania.base.utils.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dralafen.base.utils.AppUtils;

public class ViewAnimator {

    private final long duration = 300L;

    private boolean pending = false;
    private boolean visible = true;
    private boolean hidden = false;

    private static ViewAnimator instance;

    public static ViewAnimator getInstance() {
        if (instance == null) {
            synchronized (ViewAnimator.class) {
                if (instance == null) {
                    instance = new ViewAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * 获取屏幕宽度
     *
     * @return width
     */
    public static int getScreenWidth() {
        // Used by fadeOutAway as the horizontal travel distance in pixels.
        return AppUtils.getResources2().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return height
     */
    public static int getScreenHeight() {
        // Used by fadeOutAway as the vertical travel distance in pixels.
        return AppUtils.getResources2().getDisplayMetrics().heightPixels;
    }

    private boolean running;

    private void hideView(View v) {
    }

    private void showView(View v) {
    }

    public void onSelect(View v, View favLayout) {
    }

    public void pulse(View v, final AnimationEndCallback callback) {

        final AnimatorSet set = new AnimatorSet();
        set.cancel();
        // clearAnimation stops only view-framework animations, not property animators already
        // running on the view.
        v.clearAnimation();
        // Both axes scale from 1.0 to 1.25 around the view's pivot, which defaults to its center.
        set.playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.25f),
                ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.25f)
        );

        set.setDuration(5000).start();
        set.start();

        // The callback runs from a handler post after 5000 ms, matching the set's duration, rather
        // than from an animator listener; a null callback makes run throw.
        AppUtils.getHandler().postDelayed(new Runnable() {
            public void run() {
                callback.onFinished();
                v.clearAnimation();
            }
        }, 5000L);

    }

    public void onSelectIndex(View view, View v0, int index) {
    }

    public void fadeInFromCorner(View v, long period) {
        AnimatorSet set = new AnimatorSet();
        set.cancel();
        v.clearAnimation();
        // Measured sizes are 0 until the view has been measured, which would leave only the
        // negative dp offsets as the start translation.
        final int vh = v.getMeasuredHeight();
        final int vw = v.getMeasuredWidth();
        // If vw is 400 px and dpToPx(38) yields 76, translationX starts at 200 - 76 = 124. If vh
        // is 600 and dpToPx(98) yields 196, translationY starts at 300 - 196 = 104, so the view
        // grows in from below and right of its place.
        int off = AppUtils.dpToPx(38);
        int off2 = AppUtils.dpToPx(98);
        set.playTogether(
                // 淡入
                ObjectAnimator.ofFloat(v, "alpha", 0f, 1f),
                // X缩放
                ObjectAnimator.ofFloat(v, "scaleX", 0.2f, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", 0.2f, 1f),
                // X位移
                ObjectAnimator.ofFloat(v, "translationX", (float) (vw / 2) - off, 0),
                // Y位移
                ObjectAnimator.ofFloat(v, "translationY", (float) (vh / 2) - off2, 0)
        );
        set.setDuration(period).start();
        set.start();
    }

    public void fadeOutToCorner(View v, long period) {
        AnimatorSet set = new AnimatorSet();

        set.cancel();
        v.clearAnimation();
        final int vh = v.getMeasuredHeight();
        final int vw = v.getMeasuredWidth();

        int off = AppUtils.dpToPx(38);
        int off2 = AppUtils.dpToPx(98);

        // This runs in reverse of fadeInFromCorner, ending at the same offsets the fade-in starts
        // from, so the two calls undo each other.
        set.playTogether(
                // 淡出
                ObjectAnimator.ofFloat(v, "alpha", 1f, 0f),
                // X缩放
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.2f),
                // X位移
                ObjectAnimator.ofFloat(v, "translationX", 0f, (float) (vw / 2) - off),
                // Y位移
                ObjectAnimator.ofFloat(v, "translationY", 0f, (float) (vh / 2) - off2)
        );
        set.setDuration(period).start();
        set.start();
    }

    public void fadeOutAway(View v, long period) {
        AnimatorSet set = new AnimatorSet();

        set.cancel();
        v.clearAnimation();
        // Property animators leave their end values on the view, so afterward it stays at alpha 0
        // and scale 0, shifted off-screen, until something resets these properties.
        set.playTogether(
                // 淡出
                ObjectAnimator.ofFloat(v, "alpha", 1f, 0f),
                // X缩放
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f),
                // X位移
                ObjectAnimator.ofFloat(v, "translationX", 0, getScreenWidth()),
                // Y位移
                ObjectAnimator.ofFloat(v, "translationY", 0, getScreenHeight())
        );
        set.setDuration(period).start();
        set.start();
    }

}
