/*
 * Robolectric tests for MarketAppChecker. Package lookups decide whether only the main market app
 * is present, and that answer drives RequestHeaders.resolveInterState. Process names and an
 * alipays scheme handler are checked through the shadowed system services.
 */
package app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.header.RequestHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarketAppCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a bare PackageInfo that carries only the package name with the shadow package
     * manager, which is enough for installed-package queries.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void onlyTheMainMarketMakesTheSdkInternational() {
        // With nothing installed there is no main market, so the resolved state is 0.
        assertFalse(MarketAppChecker.isPackageInstalled("com.weldania.x7market.internation1"));
        assertFalse(MarketAppChecker.isOnlyMainMarketInstalled());
        assertEquals(0, RequestHeaders.resolveInterState());

        // The main market package on its own flips the state to 1.
        install("com.weldania.x7market.internation1");
        assertTrue(MarketAppChecker.isPackageInstalled("com.weldania.x7market.internation1"));
        assertTrue(MarketAppChecker.isOnlyMainMarketInstalled());
        assertEquals(1, RequestHeaders.resolveInterState());

        // A second market package means the main one is no longer the only one, and the state
        // falls back to 0.
        install("com.weldania.x7marketcp2");
        assertFalse(MarketAppChecker.isOnlyMainMarketInstalled());
        assertEquals(0, RequestHeaders.resolveInterState());
    }

    @Test
    public void marketProcessAndAlipayChecks() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        // A name outside the market package does not count, while the market package with a
        // ':push' process suffix does.
        proc.processName = "com.weldania.x7center";
        shadowOf(am).setProcesses(Collections.singletonList(proc));
        assertFalse(MarketAppChecker.isMarketProcessRunning(context));
        proc.processName = "com.weldania.x7marketsds:push";
        assertTrue(MarketAppChecker.isMarketProcessRunning(context));

        // The check depends on whether an intent for the alipays scheme resolves, so it stays
        // false until a handler activity is registered for exactly this intent.
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        assertFalse(MarketAppChecker.isAlipayInstalled(context));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.eg.android.AlipayGphone";
        handler.activityInfo.name = "com.alipay.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(alipay, handler);
        assertTrue(MarketAppChecker.isAlipayInstalled(context));
    }
}
