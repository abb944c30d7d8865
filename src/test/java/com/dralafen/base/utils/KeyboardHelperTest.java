/*
 * Drives the keyboard helper against Robolectric's input-method shadow, which records whether the
 * soft keyboard is visible. It also checks the helper's rule for whether a touch falls outside
 * every EditText. Showing and hiding act at once, the timer variant needs polling, and the
 * on-layout variant waits for the next global layout pass.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardHelperTest {

    @Test
    public void keyboardIsShownHiddenAndToggled() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText input = new EditText(activity);
        activity.setContentView(input);
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Showing the keyboard also gives the view focus.
        KeyboardHelper.showKeyboard(input);
        assertTrue(input.hasFocus());
        assertTrue(ime.isSoftInputVisible());
        KeyboardHelper.hideKeyboardSafely(input);
        assertFalse(ime.isSoftInputVisible());
        // Null views must not throw.
        KeyboardHelper.showKeyboard(null);
        KeyboardHelper.hideKeyboard(null);

        // The timer shows the keyboard after a delay, so the test polls. hideKeyboardInTopActivity
        // then hides it without being given a view.
        KeyboardHelper.startKeyboardTimer();
        await(ime::isSoftInputVisible);
        KeyboardHelper.hideKeyboardInTopActivity();
        assertFalse(ime.isSoftInputVisible());

        KeyboardHelper.showKeyboardOnLayout(input);
        // Nothing is shown until a global layout is dispatched on the view's tree.
        assertFalse(ime.isSoftInputVisible());
        input.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(ime.isSoftInputVisible());
        KeyboardHelper.hideKeyboard(input);
        assertFalse(ime.isSoftInputVisible());
    }

    @Test
    public void touchIsInsideOnlyStrictlyWithinAnEditText() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView label = new TextView(activity);
        EditText input = new EditText(activity);
        root.addView(label, 200, 100);
        root.addView(input, 200, 100);
        activity.setContentView(root);
        // Running the main looper lets layout finish, so the views have window positions before
        // their locations are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        input.getLocationInWindow(at);
        View[] views = {label, input};
        // The EditText is 200 by 100 pixels. x = left + 1 with y = top + 99 is inside, while x =
        // left exactly or y = top + 100 counts as outside, so the left and bottom edges are
        // excluded.
        assertFalse(KeyboardHelper.isTouchOutsideEditTexts(views, touch(at[0] + 1, at[1] + 99)));
        assertTrue(KeyboardHelper.isTouchOutsideEditTexts(views, touch(at[0], at[1] + 50)));
        assertTrue(KeyboardHelper.isTouchOutsideEditTexts(views, touch(at[0] + 50, at[1] + 100)));
        label.getLocationInWindow(at);
        // A touch inside a view that is not an EditText still counts as outside, and so does any
        // touch when no views are given.
        assertTrue(KeyboardHelper.isTouchOutsideEditTexts(views, touch(at[0] + 50, at[1] + 50)));
        assertTrue(KeyboardHelper.isTouchOutsideEditTexts(new View[0], touch(1, 1)));
    }

    /**
     * Builds a down event at window coordinates x, y, with both timestamps 0 and no meta state.
     */
    private static MotionEvent touch(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
