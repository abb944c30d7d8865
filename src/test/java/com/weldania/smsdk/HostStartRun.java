/*
 * Runs the first-start flow once against the real manifest and prints what the user meets, for a
 * person to read. The first activity's start shows the permission dialog. Each clickable span of
 * its explain text is tapped in turn, and whatever the span opens is closed again. The rows and
 * buttons are printed, a screenshot is drawn, and Agree is tapped. A second start of the
 * Application with a fresh activity must then show no permission dialog.
 */
package com.weldania.smsdk;

import static com.weldania.smsdk.permission.PermissionDeclareDialogTest.idle;
import static com.weldania.smsdk.permission.PermissionDeclareDialogTest.links;
import static com.weldania.smsdk.permission.PermissionDeclareDialogTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weldania.smsdk.app.R;
import com.weldania.smsdk.permission.GamePrivacyJumpDialog;
import com.weldania.smsdk.permission.PermissionDeclareDialog;
import com.weldania.smsdk.permission.PermissionDeclareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): plays the host app. The app comes up from the manifest (HostApplication
 * creates X7Provider), a plain activity starts; prints what the user sees, saves a screenshot to
 * target/host-start.png, taps agree, then starts the app again and shows that no dialog comes.
 * Not a test: surefire runs it only when named, `mvn -B test -Dtest=HostStartRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostStartRun {

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when root
     * lacks it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Start 1: app " + app.getClass().getSimpleName() + " up, X7Provider created from the manifest");
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The dialog is posted to the main looper when the activity starts, so it shows only once
        // the queued work runs.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no permission dialog", dialog instanceof PermissionDeclareDialog && dialog.isShowing());
        View box = dialog.getWindow().getDecorView();
        System.out.println("Dialog title: " + text(box, R.id.permission_title_tv));
        System.out.println("Explain text: " + text(box, R.id.permission_privacy_explain));
        // Drawn before any link is tapped, so the image holds only the permission dialog over the
        // activity.
        shoot(first.get(), dialog, new File("target/host-start.png"));
        for (String link : links(dialog)) {
            // Each link string begins with its span start, as in "42..52 User Terms". Tapping one
            // character past it, at 43, lands inside the span rather than on its edge.
            tapText(dialog, Integer.parseInt(link.substring(0, link.indexOf('.'))) + 1);
            Dialog opened = ShadowDialog.getLatestDialog();
            String url;
            // The game privacy link opens a jump dialog whose read button starts a browser intent.
            // The other links open a page dialog whose WebView loads the URL.
            if (opened instanceof GamePrivacyJumpDialog) {
                opened.findViewById(R.id.x7_to_read_tv).performClick();
                // getNextStartedActivity removes the intent from the shadow's queue, so each
                // link's intent is read only once.
                url = shadowOf(first.get()).getNextStartedActivity().getDataString() + "  (asks, then opens the browser)";
            } else {
                url = shadowOf((WebView) opened.findViewById(R.id.privacy_agreement_wv)).getLastLoadedUrl() + "  (page dialog)";
                // While a page is showing, a further tap opens nothing new, so the page is closed
                // before the next link is tapped.
                opened.findViewById(R.id.back_iv).performClick();
            }
            idle();
            System.out.println("  Link chars " + link + " -> " + url);
        }
        ViewGroup rows = dialog.findViewById(R.id.permission_content_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  Permission row: " + text(rows.getChildAt(i), R.id.permission_title_tv)
                    + " " + text(rows.getChildAt(i), R.id.permission_declare_tv));
        }
        System.out.println("Buttons: [" + text(box, R.id.permission_exit_btn) + "] [" + text(box, R.id.permission_declare_btn) + "]");
        System.out.println("Screenshot: " + new File("target/host-start.png").getAbsolutePath());

        // Agree hides the dialog and keeps the agreement, which the next printed line reports.
        dialog.findViewById(R.id.permission_declare_btn).performClick();
        idle();
        System.out.println("Tapped Agree: dialog showing " + dialog.isShowing()
                + ", agreement kept " + PermissionDeclareManager.getInstance().isAgreed());
        // Destroying the first activity takes it out of the tracked activities before the second
        // start.
        first.pause().stop().destroy();

        System.out.println("== Start 2: the host starts again (HostApplication.onCreate creates X7Provider anew)");
        // Re-runs HostApplication.onCreate, so the content providers are created anew while the
        // stored agreement stays.
        app.onCreate();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        idle();
        // Either a newer dialog or the old one shown again counts as shown.
        boolean again = ShadowDialog.getLatestDialog() != dialog || dialog.isShowing();
        System.out.println("Permission dialog on the new activity: " + (again ? "shown" : "none"));
        assertFalse(again);
    }

    /** The screen as the user sees it: the activity, the dialog's dim, the dialog in the middle. */
    private static void shoot(FragmentActivity activity, Dialog dialog, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View window = dialog.getWindow().getDecorView();
        // Sized from the activity's decor view. With the 360x640 dp screen at xhdpi, which scales
        // by 2, this is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dim becomes the alpha byte of black. For example, a dimAmount of 0.6 gives 153, so
        // 0x99000000 is drawn over the whole activity.
        canvas.drawColor((int) (dialog.getWindow().getAttributes().dimAmount * 255) << 24);
        // Centres the dialog window: a 600-pixel-wide window on the 720-pixel screen is shifted 60
        // pixels to the right.
        canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. NATIVE graphics mode is what
            // makes these draws produce real pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
