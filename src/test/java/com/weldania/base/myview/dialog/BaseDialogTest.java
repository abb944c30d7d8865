/*
 * Checks that dialogs can be shown and dismissed from any thread: the call is handed to the main
 * looper, so it takes effect only when the looper runs. While a dialog is showing, it holds one
 * entry in the AppUtils dim registry, and that entry is removed on dismiss. FullWidthBottomDialog
 * spans the screen width at the bottom, and a dialog built on a finishing activity never shows.
 */
package com.weldania.base.myview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void showAndDismissFromAWorkerRunOnTheUiThreadAndKeepTheDimRegistry() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FullWidthBottomDialog dialog = new FullWidthBottomDialog(activity);
        dialog.setContentView(new TextView(activity));
        // The registry may already hold entries from earlier tests, so the checks are made
        // relative to this count.
        int registered = AppUtils.getDialogAlphas().size();

        Thread worker = new Thread(dialog::show);
        worker.start();
        worker.join();
        // The worker has returned, but the show is still queued on the main looper.
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(registered + 1, AppUtils.getDialogAlphas().size());
        // The new entry sits at the old size index, and its map key is a reference whose get()
        // returns this dialog.
        assertSame(dialog, AppUtils.getDialogAlphas().get(registered).keySet().iterator().next().get());

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window width equals the display's width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, lp.width);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);

        worker = new Thread(dialog::dismiss);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Dismissing removes exactly the entry that show added.
        assertEquals(registered, AppUtils.getDialogAlphas().size());
    }

    @Test
    public void aFinishingActivityShowsNothing() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BaseDialog dialog = new BaseDialog(controller.get());
        controller.get().finish();
        // The activity is already finishing, so even after the looper runs, the show is refused.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
