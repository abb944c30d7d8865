/*
 * Static helpers for the soft keyboard. They hit-test touches against text fields, show the
 * keyboard at once, after the next layout or after a delay, and hide it for a view or for the last
 * activity AppUtils tracks. Every path gets InputMethodManager from AppUtils.getContext() except
 * hideKeyboardInTopActivity, which asks the activity. The delayed toggle keeps its latest Timer
 * and TimerTask in static fields that the getters expose.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardHelper {
    /**
     * Last timer and task created by startKeyboardTimer; null before the first call.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * Returns true unless some EditText in the array contains the touch; other view types are
     * skipped, and an empty array yields true.
     */
    public static boolean isTouchOutsideEditTexts(View[] editTexts, MotionEvent event) {
        boolean touchOutside = true;
        for (View view : editTexts) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (isTouchInside(editText, event)) {
                    touchOutside = false;
                }
            }
        }
        return touchOutside;
    }


    /**
     * Bounds are the view's position in its window plus its size, with strict inequalities, so
     * edges count as outside. Example: a view at (10, 20) sized 100x40 contains x in (10, 110) and
     * y in (20, 60); a touch at x = 10 is outside.
     */
    public static boolean isTouchInside(View editText, MotionEvent event) {
        int[] editTextLocation = {0, 0};
        int editTextTop, editTextLeft, editTextBottom, editTextRight;
        editText.getLocationInWindow(editTextLocation);
        editTextLeft = editTextLocation[0];
        editTextTop = editTextLocation[1];
        editTextBottom = editTextTop + editText.getHeight();
        editTextRight = editTextLeft + editText.getWidth();
        return (event.getX() > editTextLeft && event.getX() < editTextRight && event.getY() > editTextTop && event.getY() < editTextBottom);
    }

    public static void startKeyboardTimer() {
        // Each call replaces both static fields; each task cancels its own timer, not a newer one.
        final Timer own = timer = new Timer();
        // Runs on the Timer's own background thread 200 ms after scheduling; toggleSoftInput shows
        // the keyboard if hidden and hides it if shown.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager ime = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                ime.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Cancelling this call's timer lets its thread end once the task returns instead
                // of waiting for more work.
                own.cancel();
                own.purge();
                cancel();
            }
        };
        timer.schedule(timerTask, 200);
    }

    /**
     * Defers showing until the next global layout, when the field is laid out; the listener
     * removes itself first so it fires only once.
     */
    public static void showKeyboardOnLayout(final EditText editText) {
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * A null view makes this a no-op, though the service is looked up before the check.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Focus is requested first so the field is the focused view that showSoftInput acts on; any
     * exception is logged and printed, not thrown.
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Null-safe hide that logs and prints any exception instead of throwing.
     */
    public static void hideKeyboardSafely(View editText) {
        if (editText == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    /**
     * Treats the last entry of AppUtils.getFragmentActivities() as the top activity and hides the
     * keyboard for its decor view's window; an empty list returns early, and any failure, a failed
     * cast included, is logged.
     */
    public static void hideKeyboardInTopActivity() {
        try {
            if (AppUtils.getFragmentActivities().size() < 1) {
                return;
            }
            Activity activity = (Activity) AppUtils.getFragmentActivities().get(AppUtils.getFragmentActivities().size() - 1);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    /**
     * May return a timer whose task has already run and cancelled it.
     */
    public static Timer getTimer() {
        return timer;
    }

    public static TimerTask getTimerTask() {
        return timerTask;
    }
}
