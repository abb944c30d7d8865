/*
 * Checks the permission helper's manufacturer and version detection and its background-popup
 * check. It also checks that an intent counts as resolvable only when the package manager has a
 * handler for it. The manufacturer comes from ShadowBuild, so changing it within a test changes
 * what the helper's static checks return.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MiuiPermissionHelperTest {

    @Test
    public void nonMiuiDeviceOpensNothing() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // On Robolectric's default build both checks fail, so opening permission settings starts
        // no activity.
        assertFalse(MiuiPermissionHelper.isXiaomi());
        assertFalse(MiuiPermissionHelper.isMiuiV13());
        MiuiPermissionHelper.openPermissionSettings(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Setting only the manufacturer makes the manufacturer check pass while the version check
        // still fails.
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(MiuiPermissionHelper.isXiaomi());
        assertFalse(MiuiPermissionHelper.isMiuiV13());

        // With no app-op mode set the popup check answers true. Setting op 10021 to MODE_ERRORED
        // for this uid and package makes it false.
        assertTrue(MiuiPermissionHelper.isBackgroundPopupPermitted(activity));
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10021, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(MiuiPermissionHelper.isBackgroundPopupPermitted(activity));
    }

    @Test
    public void intentIsResolvableOnlyWithAHandler() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent editor = new Intent("miui.intent.action.APP_PERM_EDITOR").setPackage("com.miui.securitycenter");
        // No handler is registered yet, and a null intent is not resolvable either.
        assertFalse(SystemPropertyUtils.isIntentResolvable(editor, activity));
        assertFalse(SystemPropertyUtils.isIntentResolvable(null, activity));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.miui.securitycenter";
        handler.activityInfo.name = "Editor";
        // Registering one ResolveInfo for this exact intent is enough for it to resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(editor, handler);
        assertTrue(SystemPropertyUtils.isIntentResolvable(editor, activity));
    }
}
