/*
 * Mutable settings holder for TransparentLoadDialog. Its chaining setters each assign their field
 * (setMargins assigns two) and return this. The timing values are in milliseconds because that
 * dialog feeds them to Handler, ValueAnimator and Timer.
 */
package com.weldania.base.myview.dialog;

public class DialogConfig {
    /**
     * Defaults are: show after 1 s, fade over 320 ms, and auto-dismiss after 7 s.
     */
    public static final int DEFAULT_SHOW_DELAY = 1000;
    public static final int DEFAULT_FADE_DURATION = 320;
    public static final int DEFAULT_AUTO_DISMISS = 7000;
    /**
     * When false, the dialog window is stretched to match parent on both axes and restyled for
     * full screen.
     */
    public boolean windowWrapContent = true;
    public boolean insetsEnabled = true;
    public int showDelay = DEFAULT_SHOW_DELAY;
    /**
     * Margins take effect only when insetsEnabled is false, and negative values are raised to 0
     * when applied.
     */
    public int topMargin = 0;
    public int bottomMargin = 0;
    public int fadeDuration = DEFAULT_FADE_DURATION;
    public int autoDismissDelay = DEFAULT_AUTO_DISMISS;
    public boolean dimmed = false;
    public boolean cancellable = true;

    public DialogConfig setWindowWrapContent(boolean windowWrapContent) {
        this.windowWrapContent = windowWrapContent;
        return this;
    }

    public DialogConfig setInsetsEnabled(boolean insetsEnabled) {
        this.insetsEnabled = insetsEnabled;
        return this;
    }

    public DialogConfig setShowDelay(int showDelay) {
        this.showDelay = showDelay;
        return this;
    }

    public DialogConfig setMargins(int top, int bottom) {
        this.topMargin = top;
        this.bottomMargin = bottom;
        return this;
    }

    public DialogConfig setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public DialogConfig setAutoDismissDelay(int autoDismissDelay) {
        this.autoDismissDelay = autoDismissDelay;
        return this;
    }

    public DialogConfig setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        return this;
    }

    public DialogConfig setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }
}
