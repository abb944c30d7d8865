/*
 * Checks that LoadingDialog shows with its AnimationDrawable spinner running and the default tips
 * text. After setTimeout it dismisses itself and stops the animation.
 */
package com.weldania.base.myview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsSpinnerAndTipsThenDismissesItselfAfterTheTimeout() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setTimeout(150);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertTrue(((AnimationDrawable) dialog.getLoadingImageView().getDrawable()).isRunning());
        assertEquals("Loading...", dialog.getTipsTextView().getText().toString());

        // The timeout runs on a Timer thread and hands the dismiss to the activity's UI thread.
        long end = System.currentTimeMillis() + 5000;
        // The timeout runs on a real clock, so the loop sleeps in real time. Each pass idles the
        // main looper to run a dismiss that may have been posted, and the 5 s limit stops a
        // failing run from hanging.
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // Dismissing also stops the spinner animation.
        assertFalse(((AnimationDrawable) dialog.getLoadingImageView().getDrawable()).isRunning());
    }
}
