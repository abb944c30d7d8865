/*
 * Callback whose onFinished runs once an animation ends, as ViewAnimator.pulse uses it.
 */
package com.weldania.base.utils.anim;

public abstract class AnimationEndCallback {

    public abstract void onFinished();

}
