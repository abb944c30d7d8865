/*
 * Stores which screen side the sidebar sits on and computes its width. It delegates to an
 * installed SizeProvider when one is present and otherwise uses orientation-based defaults. All
 * state is static, so every setting applies process-wide.
 */
package com.weldania.base.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.dralafen.base.utils.AppUtils;

public class SideBarConfig {

    public static final String SIDE_RIGHT = "RIGHT";

    public static final String SIDE_LEFT = "LEFT";

    private static String side = SIDE_RIGHT;

    public static int defaultWidth = 0;

    public static SizeProvider sizeProvider;

    public static void setSizeProvider(SizeProvider provider) {
        sizeProvider = provider;
    }

    public static void setSide(String side) {
        SideBarConfig.side = side;
    }

    public static boolean isSide(String side) {
        return SideBarConfig.side.equals(side);
    }

    public static String getSide() {
        return side;
    }

    /**
     * Returns 0 for a null context. The provider is read into a local once, so a concurrent
     * setSizeProvider(null) cannot cause a null call between the check and the use. The landscape
     * default is the screen width minus 350dp: if dpToPx(350) is 1050px on a 2400px-wide screen,
     * the result is 1350px. Portrait uses a fixed 67dp.
     */
    public static int getSideBarWidth(Context context) {
        if (context == null) {
            return 0;
        }
        SizeProvider provider = sizeProvider;
        if (provider != null) {
            return provider.getSideBarWidth(context);
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return AppUtils.getScreenWidth() - AppUtils.dpToPx(350);
        } else {
            return AppUtils.dpToPx(67);
        }
    }

    /**
     * Same null-context and provider handling as getSideBarWidth. Without a provider, the maximum
     * is the full screen width whatever the orientation.
     */
    public static int getSideBarMaxWidth(Context context) {
        if (context == null) {
            return 0;
        }
        SizeProvider provider = sizeProvider;
        if (provider != null) {
            return provider.getSideBarMaxWidth(context);
        }
        return AppUtils.getScreenWidth();
    }

    public interface SizeProvider {
        int getSideBarWidth(Context context);

        int getSideBarMaxWidth(Context context);
    }
}
