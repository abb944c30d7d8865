/*
 * Slides a tab indicator text view sideways to the left edge of a chosen tab view. Once the slide
 * ends, it sets the indicator text and moves the ViewPager to the given page. lastOffset carries
 * the end position between calls, so each slide starts where the previous one stopped. Any
 * exception is logged instead of thrown.
 */
package com.weldania.base.utils.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralafen.base.utils.LogUtils;

public class TabSlideAnimator {

    /**
     * Left coordinate where the last slide ended; it starts at 0, so the first slide begins at x
     * offset 0.
     */
    private int lastOffset = 0;
    private Animation slideAnim;

    public void slideTabIndicator(TextView tv, View v, ViewPager viewPager, int index, String state) {
        try {
            if (slideAnim != null) {
                tv.clearAnimation();
            }
            // TranslateAnimation values are offsets from the view's laid-out position; going from
            // 0 to a getLeft of 240 moves the indicator 240 px right.
            slideAnim = new TranslateAnimation(lastOffset, v.getLeft(), 0f, 0f);
            slideAnim.setDuration(200);
            // Fill-after holds the indicator at its end offset once the slide finishes.
            slideAnim.setFillAfter(true);
            tv.startAnimation(slideAnim);
            lastOffset = v.getLeft();
            // Attaching the listener right after startAnimation still takes effect because the
            // animation only begins on a later draw pass.
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv.setText(state);
                    // The page change, with smooth scrolling, waits until the indicator has
                    // arrived.
                    viewPager.setCurrentItem(index, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            LogUtils.logError("顶部tab切换动画出错：" + LogUtils.getStackTrace(e));
        }

    }

}
