/*
 * Checks the status-bar helpers on one activity window: colour setting, icon-darkness flags and
 * the window flags they switch, and the status-bar height reported for each manufacturer. The
 * calls in the first test share one window, so each assertion sees the flags left by the calls
 * before it, and their order matters.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The density qualifier fixes the pixel size of the status_bar_height resource that the second
 * test compares against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class StatusBarUtilTest {

    private static final int TRANSLUCENT = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    private static final int DRAWS_BARS = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    private static final int FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    @Test
    public void statusBarColoursAndIconFlags() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        window.addFlags(TRANSLUCENT);
        // Setting a colour clears the translucent flag the test added and turns on drawing of the
        // system bar backgrounds. It also lays content out under the status bar with the stable
        // and fullscreen layout flags.
        StatusBarUtil.setStatusBarColor(activity, "#123456");
        assertEquals(Color.parseColor("#123456"), window.getStatusBarColor());
        assertEquals(DRAWS_BARS, window.getAttributes().flags & (TRANSLUCENT | DRAWS_BARS));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | FULLSCREEN, decor.getSystemUiVisibility());

        // Not a Xiaomi or Meizu device: the standard light-status-bar flag is used.
        StatusBarUtil.setStatusBarDarkIcons(activity, true);
        // Dark icons replace the stable flag with the light-status-bar flag and keep fullscreen
        // layout. Turning them off leaves only fullscreen.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | FULLSCREEN, decor.getSystemUiVisibility());
        StatusBarUtil.setStatusBarDarkIcons(activity, false);
        assertEquals(FULLSCREEN, decor.getSystemUiVisibility());
        // On the default Robolectric build this vendor-specific call returns false.
        assertFalse(StatusBarUtil.setMeizuStatusBarDarkIcon(activity, true));
        StatusBarUtil.setColoredStatusBar(activity);
        assertEquals(Color.parseColor("#12cdb0"), window.getStatusBarColor());
        // setDarkStatusIcons(true) also makes the bar transparent. The checks mask out the other
        // bits, so only the light flag is compared.
        StatusBarUtil.setDarkStatusIcons(activity, true);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setDarkStatusIcons(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The white status bar turns the translucent flag back on.
        StatusBarUtil.setWhiteStatusBar(activity);
        assertEquals(TRANSLUCENT, window.getAttributes().flags & TRANSLUCENT);
        // An unparsable colour string is not caught and reaches the caller as
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> StatusBarUtil.setStatusBarColor(activity, "not-a-colour"));
    }

    @Test
    public void statusBarHeightOnlyForNotchBrands() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StatusBarHelper helper = StatusBarHelper.getInstance();
        // On the default build the height is 0. After the manufacturer is set, the helper returns
        // the platform status_bar_height dimension, or that value minus 48 pixels when the second
        // argument is false.
        assertEquals(0, helper.getStatusBarHeight(activity, true));
        int height = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(height, helper.getStatusBarHeight(activity, true));
        assertEquals(height - 48, helper.getStatusBarHeight(activity, false));
        // For this manufacturer the height stays 0 until the package manager reports the device
        // feature. After that it is the reduced height, even with true as the second argument.
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(0, helper.getStatusBarHeight(activity, true));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(height - 48, helper.getStatusBarHeight(activity, true));
    }
}
