/*
 * Checks the static SideBarConfig settings: the side bar width comes from the screen configuration
 * unless a SizeProvider is installed, and the chosen side is matched by exact string. Both
 * settings are static, so tearDown puts them back after the test changes them.
 */
package com.weldania.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SideBarConfigTest {

    @After
    public void tearDown() {
        // The provider is static, so a provider left here would replace the computed widths in
        // every later test in the same JVM.
        SideBarConfig.setSizeProvider(null);
        // SIDE_RIGHT is the side this test expects before it calls setSide, so it is put back for
        // the next run.
        SideBarConfig.setSide(SideBarConfig.SIDE_RIGHT);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port-xhdpi")
    public void widthFollowsOrientationOrTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(134, SideBarConfig.getSideBarWidth(context));
        // At xhdpi (density 2) a 400 dp wide screen is 400 × 2 = 800 px, which is the expected
        // maximum width.
        assertEquals(800, SideBarConfig.getSideBarMaxWidth(context));
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land-xhdpi");
        // Turned to landscape, the screen is 800 dp × 2 = 1600 px wide, and the expected width
        // changes with the orientation.
        assertEquals(1600 - 700, SideBarConfig.getSideBarWidth(context));
        // A null context gives 0 rather than throwing.
        assertEquals(0, SideBarConfig.getSideBarWidth(null));

        SideBarConfig.setSizeProvider(new SideBarConfig.SizeProvider() {
            @Override
            public int getSideBarWidth(Context c) {
                return 11;
            }

            @Override
            public int getSideBarMaxWidth(Context c) {
                return 22;
            }
        });
        assertEquals(11, SideBarConfig.getSideBarWidth(context));
        assertEquals(22, SideBarConfig.getSideBarMaxWidth(context));

        assertTrue(SideBarConfig.isSide(SideBarConfig.SIDE_RIGHT));
        SideBarConfig.setSide(SideBarConfig.SIDE_LEFT);
        assertTrue(SideBarConfig.isSide("LEFT"));
        // The match is case-sensitive, so "left" does not match the side set as SIDE_LEFT.
        assertFalse(SideBarConfig.isSide("left"));
    }
}
