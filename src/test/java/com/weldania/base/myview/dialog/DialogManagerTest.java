/*
 * Tests the DialogManager singleton. It shows a dialog or an overlay view only after the
 * DialogConfig show delay, lets a newer dialog replace a pending or showing one, and closes
 * dialogs after their auto-dismiss delay. With a fade requested, it fades out before hiding, and a
 * view shown again comes back at full alpha and size. The delays run on timers whose work is
 * posted to the main looper, so the tests either advance the looper clock or poll with await.
 */
package com.weldania.base.myview.dialog;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.weldania.base.myview.LoadingDialogView;
import com.weldania.base.x7loadimage.utils.GlideHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * This is a process-wide singleton, so any dialog it still holds carries over into the next
     * test.
     */
    private final DialogManager manager = DialogManager.getInstance();

    @After
    public void tearDown() {
        // The GIF dialog loads its image through Glide, so Glide is torn down after each test.
        GlideHelper.tearDownGlide();
    }

    private static void idleFor(long ms) {
        // Advances the main looper clock by ms, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Work on Timer and Glide threads lands on the main looper: idle it until the condition holds. */

    @Test
    public void gifDialogShowsAfterItsDelayAndFadesOutOnHide() throws Exception {
        TransparentLoadDialog dialog = new TransparentLoadDialog(activity);
        manager.showDialog(dialog);
        // At 50 ms before the delay the dialog is not yet showing. Another 100 ms puts the clock
        // 50 ms past the delay.
        idleFor(DialogConfig.DEFAULT_SHOW_DELAY - 50);
        assertFalse(dialog.isShowing());
        idleFor(100);
        assertTrue(dialog.isShowing());
        // The GIF decodes off the main thread, so this polls until the drawable is in place.
        await(() -> dialog.getLoadingImageView().getDrawable() instanceof GifDrawable);

        manager.hideDialog(true);
        // It fades out first: still showing until the fade has run.
        assertTrue(dialog.isShowing());
        // After the fade plus a 50 ms margin, the dialog is closed and its image alpha is left at
        // 0.
        idleFor(DialogConfig.DEFAULT_FADE_DURATION + 50);
        assertFalse(dialog.isShowing());
        assertEquals(0f, dialog.getLoadingImageView().getAlpha(), 0f);
    }

    @Test
    public void newerDialogReplacesTheOlderAndAutoDismisses() throws Exception {
        TransparentLoadDialog pending = new TransparentLoadDialog(activity);
        manager.showDialog(pending);
        TransparentLoadDialog shown = new TransparentLoadDialog(activity,
                new DialogConfig().setShowDelay(0).setAutoDismissDelay(100));
        // A zero show delay makes this dialog show at once.
        manager.showDialog(shown);
        assertTrue(shown.isShowing());
        // The first one's delayed show was withdrawn.
        idleFor(DialogConfig.DEFAULT_SHOW_DELAY + 100);
        assertFalse(pending.isShowing());

        TransparentLoadDialog third = new TransparentLoadDialog(activity, new DialogConfig().setShowDelay(0));
        // The newer dialog immediately closes the one that was showing.
        manager.showDialog(third);
        assertFalse(shown.isShowing());
        // Passing false hides at once, with no fade.
        manager.hideDialog(false);
        assertFalse(third.isShowing());

        manager.showDialog(shown);
        // Shown again, the dialog's 100 ms auto-dismiss closes it without any hide call, which
        // await detects.
        await(() -> !shown.isShowing());
    }

    @Test
    public void overlayViewShowsAfterItsDelayAndHides() {
        LoadingDialogView view = new LoadingDialogView(activity);
        view.setVisibility(View.GONE);
        view.setProperty(new DialogConfig().setShowDelay(300).setAutoDismissDelay(0).setWindowWrapContent(false));
        manager.showView(view);
        // At 250 ms of the 300 ms delay the view is still GONE. By 350 ms it is VISIBLE.
        idleFor(250);
        assertEquals(View.GONE, view.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, view.getVisibility());

        manager.hideView(true);
        idleFor(DialogConfig.DEFAULT_FADE_DURATION + 50);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void overlayAndDialogShowWholeAgainAfterFadingOut() {
        LoadingDialogView view = new LoadingDialogView(activity);
        view.setProperty(new DialogConfig().setShowDelay(0).setAutoDismissDelay(0));
        View image = LoadingDialogView.getLoadingImage(view);
        // The width is recorded so the test can check that the fade leaves the image size as it
        // was.
        int size = image.getLayoutParams().width;
        TransparentLoadDialog dialog = new TransparentLoadDialog(activity, new DialogConfig().setShowDelay(0).setAutoDismissDelay(0));
        View dialogImage = dialog.getLoadingImageView();
        manager.showView(view);
        manager.showDialog(dialog);
        manager.hideView(true);
        manager.hideDialog(true);
        // Both fades run to completion before anything is shown again.
        idleFor(DialogConfig.DEFAULT_FADE_DURATION + 50);
        manager.showView(view);
        manager.showDialog(dialog);
        for (View shown : new View[]{image, dialogImage}) {
            // The image and its parent both return to full alpha after the earlier fade.
            assertEquals(1f, shown.getAlpha(), 0f);
            assertEquals(1f, ((View) shown.getParent()).getAlpha(), 0f);
            assertEquals(size, shown.getLayoutParams().width);
        }
        // Leaves the singleton with no showing dialog.
        manager.hideDialog(false);
    }
}
