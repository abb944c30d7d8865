/*
 * Plays a shrink view animation loaded from a resource, with fill-after so the view keeps its
 * shrunken final state. The constructor loads the animation once per instance.
 * startShrinkWithCallback attaches a listener that calls onComplete at the end, while startShrink
 * replays the same Animation object without touching the listener. A callback attached earlier
 * therefore also fires after later startShrink calls.
 */
package com.weldania.base.utils.anim;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.weldania.smsdk.app.R;

import com.dralafen.base.utils.AppState;
import net.melsatia.TaskCallback;

public class ShrinkAnimator {

    private final long duration = 300L;
    private Animation shrinkAnim;
    private ShrinkAnimator parent;
    private AnimatorSet animatorSet;
    private AnimatorSet fadeAnimatorSet;
    private AnimationSet animationSet;

    private boolean ended = false;
    private boolean visible = true;
    private boolean hidden = false;
    private boolean started;

    public ShrinkAnimator() {
        if (shrinkAnim == null) {
            shrinkAnim = AnimationUtils.loadAnimation(AppState.AppHolder.getContext(), R.anim.big2smoll);
            shrinkAnim.setFillAfter(true);
        }
    }


    public void startShrinkWithCallback(View v, final TaskCallback callback) {
        // Does nothing unless the view, the callback and the loaded animation are all present.
        if (v != null && callback != null && shrinkAnim != null) {
            shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.onComplete();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Clearing first stops any animation already on the view, so the shared animation
            // restarts from its beginning.
            v.clearAnimation();
            v.startAnimation(shrinkAnim);
        }
    }

    public void startShrink(View v) {
        if (v != null && shrinkAnim != null) {
            v.clearAnimation();
            v.startAnimation(shrinkAnim);
        }
    }

}
