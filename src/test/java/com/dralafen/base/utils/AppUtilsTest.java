/*
 * Robolectric tests for the AppUtils facade: unit conversions at xxhdpi, strings and the two
 * preference files, the dialog-alpha registry, and running or delaying work on the main looper.
 */
package com.dralafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.weldania.smsdk.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void facadeGivesUnitsStringsPrefsAndRegistries() {
        Context context = RuntimeEnvironment.getApplication();
        // At scale 3, 10 dp is 30 px, 1.5 dp (4.5) rounds to 5, 100 px gives 33 dp, and 14 sp is
        // 42 px at font scale 1.
        assertEquals(30, AppUtils.dpToPx(10));
        assertEquals(5, AppUtils.dpToPx(1.5f));
        assertEquals(33, AppUtils.pxToDp(100));
        assertEquals(42, AppUtils.spToPx(14));
        assertEquals(context.getString(R.string.x7_agree), AppUtils.getString2(R.string.x7_agree));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, AppUtils.getScreenWidth());
        context.getSharedPreferences("x7_sdk_config", Context.MODE_PRIVATE).edit().putString("k", "sdk").commit();
        context.getSharedPreferences("x7_app_config", Context.MODE_PRIVATE).edit().putString("k", "app").commit();
        // The SDK preferences file is x7_sdk_config and the app one is x7_app_config.
        assertEquals("sdk", AppUtils.getSharedPreferences().getString("k", null));
        assertEquals("app", AppUtils.getAppPreferences().getString("k", null));

        Map<WeakReference<Dialog>, Float> dim = Map.of(new WeakReference<>(new Dialog(context)), 0.5f);
        AppUtils.addDialogAlphaMap(dim);
        // The registry holds the map objects as added, and removing the map empties it.
        assertTrue(AppUtils.getDialogAlphas().contains(dim));
        AppUtils.removeDialogAlphaMap(dim);
        assertTrue(AppUtils.getDialogAlphas().isEmpty());
    }

    @Test
    public void runOnUiThreadRunsInlineOnMainAndPostsFromAWorker() throws Exception {
        AtomicInteger ran = new AtomicInteger();
        // On the main thread the task runs inline, before the call returns.
        AppUtils.runOnUiThread(ran::incrementAndGet);
        assertEquals(1, ran.get());

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        Thread worker = new Thread(() -> AppUtils.runOnUiThread(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        worker.join();
        // From a worker the task is only posted, and it runs on the main thread once the main
        // looper is idled.
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        Runnable later = ran::incrementAndGet;
        AppUtils.postDelayed2(later, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // Nothing runs at 999 ms; the task runs once the full 1000 ms have passed.
        assertEquals(1, ran.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, ran.get());
        AppUtils.postDelayed2(later, 10);
        // Removing with the same Runnable instance cancels the pending post.
        AppUtils.removeCallbacks2(later);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, ran.get());
    }
}
