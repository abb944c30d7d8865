/*
 * Drives PermissionDeclareDialog as a user would, on activities built fresh for each test,
 * starting from the dialog that the first activity's start shows. Its public static helpers (idle,
 * tapText, links and rows) are shared with HostStartRun. They tap characters of the explain text
 * and turn what the dialog shows into strings to compare. Tests cover the agreement, the pages
 * behind each link and the game privacy jump. They also cover the manifest's permission rows, the
 * cloud and only-us variants chosen by a system property, the APK comment or an asset, and the
 * exit button, which is stopped before it ends the JVM.
 */
package com.weldania.smsdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;
import com.weldania.smsdk.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionDeclareDialogTest {
    /**
     * Shared prefix of every page URL that the links load.
     */
    private static final String PAGES = "https://user.vendor.example/config/";
    private static final String GAME_URL = PAGES + "gamePrivacyPolicy/com.weldania.smsdk.app?version=1.0.0";

    private FragmentActivity activity;

    @Before
    public void hostStarts() {
        // Otherwise activities left by earlier tests in the same JVM would be finished by the exit
        // test and counted in its list.
        AppUtils.getFragmentActivities().clear(); // activities of earlier tests: the list is static
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The permission dialog that the new activity triggers is posted; idling shows it before
        // each test looks.
        idle();
    }

    public static void idle() {
        // Runs the tasks on the main looper that are due now; delayed tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the explain text at the given character, as a finger does. */
    public static void tapText(Dialog dialog, int offset) {
        TextView tv = dialog.findViewById(R.id.permission_privacy_explain);
        Layout layout = tv.getLayout();
        // For example, offset 45 falls inside "User Terms" (42..52). x is the left padding plus
        // where character 45 starts, plus 2 pixels so the point lies inside that glyph and not on
        // the edge of character 44.
        int line = layout.getLineForOffset(offset);
        float x = tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
        // y is the middle of that line, halfway between its top and bottom.
        float y = tv.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, which fires the span's click.
        // The following idle runs whatever the click posted.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static List<String> links(Dialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.permission_privacy_explain)).getText();
        List<String> words = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each span becomes "start..end text", for example "42..52 User Terms", so
            // HostStartRun can parse the start back out.
            words.add(text.getSpanStart(span) + ".." + text.getSpanEnd(span) + " "
                    + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return words;
    }

    public static List<String> rows(Dialog dialog) {
        ViewGroup list = dialog.findViewById(R.id.permission_content_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.permission_title_tv)).getText().toString());
        }
        return titles;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Dialog page) {
        return shadowOf((WebView) page.findViewById(R.id.privacy_agreement_wv)).getLastLoadedUrl();
    }

    /**
     * Builds a new dialog on the current activity, for tests that change the environment after the
     * start dialog was made.
     */
    private PermissionDeclareDialog open() {
        PermissionDeclareDialog dialog = new PermissionDeclareDialog(activity);
        dialog.show();
        idle();
        return dialog;
    }

    /**
     * Writes a zip with one empty entry and the given archive comment, replacing the file. The
     * tests point the app's sourceDir at it, so the comment is read as the channel JSON.
     */
    private static void writeApk(File file, String entry, String comment) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.setComment(comment);
        }
    }

    @Test
    public void firstActivityGetsTheDialogUntilAgreed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDeclareDialog && dialog.isShowing());
        assertEquals("Game Personal Information Guide", text(dialog, R.id.permission_title_tv));
        assertEquals(activity.getString(R.string.x7_privacy_explain), text(dialog, R.id.permission_privacy_explain));
        assertEquals(Arrays.asList("42..52 User Terms", "53..63 Data Rules", "64..72 App Data"), links(dialog));
        assertEquals(Arrays.asList("Storage:", "Phone:"), rows(dialog));
        assertEquals("Exit", text(dialog, R.id.permission_exit_btn));
        assertEquals("Agree", text(dialog, R.id.permission_declare_btn));

        dialog.findViewById(R.id.permission_declare_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The next app start and its first activity: the agreement is kept, no dialog comes.
        PermissionDeclareManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(PermissionDeclareManager.getInstance().isAgreed());
        Robolectric.buildActivity(FragmentActivity.class).setup();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLinksOpenTheirPageOnceAndBackClosesIt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Offset 45 lies in 42..52, the terms link.
        tapText(dialog, 45);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof ShowPrivacyAgreementDialog && page.isShowing());
        assertEquals(PAGES + "reg_agreement?from=2", loadedUrl(page));
        // Offset 56 lies in 53..63, but while a page is showing the tap opens nothing, so the
        // latest dialog is still the same page.
        tapText(dialog, 56);
        assertSame(page, ShadowDialog.getLatestDialog());

        page.findViewById(R.id.back_iv).performClick();
        assertFalse(page.isShowing());
        // Once back has closed the page, the same tap opens the data rules page.
        tapText(dialog, 56);
        assertEquals(PAGES + "privacyPolicy?from=2", loadedUrl(ShadowDialog.getLatestDialog()));
        // The closed page shown again has its WebView back and loads the page again.
        page.show();
        assertEquals(PAGES + "reg_agreement?from=2", loadedUrl(page));
    }

    @Test
    public void gamePrivacyLinkStandsInForTheDialogAndReadOpensTheUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Offset 66 lies in 64..72, the game privacy link. Its jump dialog replaces the permission
        // dialog until cancel or read is tapped.
        tapText(dialog, 66);
        Dialog jump = ShadowDialog.getLatestDialog();
        assertTrue(jump instanceof GamePrivacyJumpDialog && jump.isShowing());
        assertFalse(dialog.isShowing());
        jump.findViewById(R.id.x7_cancel_tv).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapText(dialog, 66);
        jump = ShadowDialog.getLatestDialog();
        jump.findViewById(R.id.x7_to_read_tv).performClick();
        // Read starts a VIEW intent with the game privacy URL, which carries the package name and
        // version. It then closes the jump dialog and shows the permission dialog again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(GAME_URL, intent.getDataString());
        assertFalse(jump.isShowing());
        assertTrue(dialog.isShowing());

        // No app opens the link: read still closes and brings the dialog back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, a VIEW intent that no app resolves makes startActivity throw
        // ActivityNotFoundException, and read must survive that.
        idle();
        tapText(dialog, 66);
        jump = ShadowDialog.getLatestDialog();
        jump.findViewById(R.id.x7_to_read_tv).performClick();
        assertFalse(jump.isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void manifestRequestingNoPermissionsGivesNoRows() {
        // A null requestedPermissions array, which is what a manifest with no uses-permission
        // gives, must produce an empty row list rather than a crash.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        PermissionDeclareDialog dialog = open();
        assertTrue(dialog.isShowing());
        assertEquals(0, rows(dialog).size());
    }

    @Test
    public void cloudGameShowsGamePrivacyInThePageDialog() {
        // With this property set to "cloud", the game privacy link loads in the page dialog
        // instead of the jump dialog, and the permission dialog stays shown.
        ShadowSystemProperties.override("persist.sys.env.key", "cloud");
        PermissionDeclareDialog dialog = open();
        tapText(dialog, 66);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof ShowPrivacyAgreementDialog);
        assertEquals(GAME_URL, loadedUrl(page));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void onlyUsModeFromTheChannelJsonOrTheAsset() throws Exception {
        List<String> onlyUsLinks = Arrays.asList("42..52 User Terms", "53..63 Data Rules");
        File apk = new File(activity.getCacheDir(), "host.apk");
        // Points the app at the fake APK so its zip comment is what the dialog reads. Each open()
        // builds a new dialog, so every rewrite is seen.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        writeApk(apk, "classes.dex", "{\"isShowPrivacyPolicy\":0}");
        // isShowPrivacyPolicy 0 leaves the normal text with all three links.
        assertEquals(3, links(open()).size());

        // A value of -1 switches to only-us: the text drops the app data link (64..72) and only
        // the Storage row remains.
        writeApk(apk, "classes.dex", "{\"isShowPrivacyPolicy\":-1}");
        PermissionDeclareDialog dialog = open();
        assertEquals(activity.getString(R.string.x7_privacy_explain_only_us), text(dialog, R.id.permission_privacy_explain));
        assertEquals(onlyUsLinks, links(dialog));
        assertEquals(Arrays.asList("Storage:"), rows(dialog));

        // The asset alone, in an asset path of the app, with the channel off again.
        writeApk(apk, "classes.dex", "{\"isShowPrivacyPolicy\":0}");
        File assets = new File(activity.getCacheDir(), "assets.apk");
        writeApk(assets, "assets/ShowPrivacyPolicyOnlyUs.txt", null);
        // The asset file is empty. Its presence in an asset path is enough to switch to only-us
        // while the APK comment says 0.
        activity.getAssets().addAssetPath(assets.getPath());
        dialog = open();
        assertEquals(onlyUsLinks, links(dialog));
        assertEquals(Arrays.asList("Storage:"), rows(dialog));
    }

    @Test
    public void exitFinishesTheTrackedActivitiesThenExits() {
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> atExit = new ArrayList<>();
        // A SecurityManager is the hook that runs before System.exit ends the JVM. checkPermission
        // allows everything else, including removing the manager again in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Records, for each tracked activity, whether it was already finishing together
                // with the exit status, so the test checks that finishing comes before the exit.
                for (FragmentActivity tracked : AppUtils.getFragmentActivities()) {
                    atExit.add(tracked.isFinishing() + " " + status);
                }
                // Throwing stops the exit. The exception passes out of performClick and reaches
                // the catch.
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            dialog.findViewById(R.id.permission_exit_btn).performClick();
            fail("exit did not exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // Both tracked activities were finishing before exit(0), the dialog is gone, and no
        // agreement was kept.
        assertEquals(Arrays.asList("true 0", "true 0"), atExit);
        assertTrue(activity.isFinishing() && second.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(PermissionDeclareManager.getInstance().isAgreed());
    }
}
