/*
 * Checks that a toast requested from a background thread is shown on the main thread with the
 * custom layout, and that empty, blank or null text shows nothing.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.smsdk.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtils2Test {

    @Test
    public void textShowsACentredCustomToastFromAnyThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils2.showToast("Saved", Toast.LENGTH_LONG));
        worker.start();
        worker.join();
        // The toast appears only after the main looper runs, so idling it is needed before reading
        // the latest toast.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The toast is centred vertically and stretched across the full width.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, toast.getGravity());
    }

    @Test
    public void blankTextShowsNothing() {
        ToastUtils2.showToast("");
        ToastUtils2.showToast(" ");
        ToastUtils2.showToast(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
