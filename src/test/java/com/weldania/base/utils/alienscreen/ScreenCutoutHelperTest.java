/*
 * Exercises ScreenCutoutHelper on Robolectric FragmentActivity instances: the cutout list, the
 * navigation bar's height and presence, and the insets listener. One helper singleton and one
 * set-up activity serve all three steps. The global setting written before the presence check
 * stays set while the listener is tested.
 */
package com.weldania.base.utils.alienscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCutoutHelperTest {

    @Test
    public void noCutoutHereAndNavBarInsetsAreReported() {
        ScreenCutoutHelper helper = ScreenCutoutHelper.getInstance();
        // An activity that is only created, with no window shown yet, must already give an empty
        // cutout list rather than fail.
        Activity created = Robolectric.buildActivity(FragmentActivity.class).create().get();
        assertTrue(helper.getCutoutRects(created).isEmpty());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(helper.getCutoutRects(activity).isEmpty());

        int nav = ScreenCutoutHelper.getNavigationBarHeight(activity);
        assertEquals(activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android")), nav);
        assertTrue(nav > 0);
        assertEquals(0, ScreenCutoutHelper.getNavigationBarHeight(null));
        assertTrue(helper.hasNavigationBar(activity));
        // With this global setting at 1, the helper reports no navigation bar, even though the
        // height resource is positive.
        Settings.Global.putInt(activity.getContentResolver(), "force_fsg_nav_bar", 1);
        assertFalse(helper.hasNavigationBar(activity));

        View view = new View(activity);
        List<String> heard = new ArrayList<>();
        helper.setInsetsListener(activity, view, (shown, height) -> heard.add(shown + ":" + height));
        // A bottom inset equal to the bar height and then one of zero are each reported once. An
        // inset of nav + 1 matches neither, so it adds nothing to heard.
        for (int bottom : new int[]{nav, 0, nav + 1}) {
            ViewCompat.dispatchApplyWindowInsets(view, new WindowInsetsCompat.Builder()
                    .setSystemWindowInsets(Insets.of(0, 0, 0, bottom)).build());
        }
        assertEquals(List.of("true:" + nav, "false:0"), heard);
    }
}
