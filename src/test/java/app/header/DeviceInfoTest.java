/*
 * Robolectric tests for DeviceInfo's screen metrics, stored ids and user agent, the emulator
 * verdict it shares with EmulatorDetector, and SystemInfoReader's shell reader. Many results are
 * cached in the SDK preferences, so each step also checks or clears the key it depends on.
 */
package app.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import com.dralafen.base.utils.AppUtils;
import com.weldania.base.x7http.uuid.emulatordetect.EmulatorDetector;
import com.weldania.base.x7http.uuid.emulatordetect.SystemInfoReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final SharedPreferences prefs = AppUtils.getSharedPreferences();

    @Test
    @Config(qualifiers = "w400dp-h600dp-hdpi")
    public void screenMetricsAndIdsAreReadAndCached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before the scale is cached dp->px assumes 3x.
        assertEquals(30, DeviceInfo.dpToPx(10));
        // 400 by 600 dp at hdpi (scale 1.5) is 600 by 900 px. Reading the width caches it under
        // sp_phone_width, and after that dpToPx(10) is 15 and pxToDp(30) is 20.
        assertEquals(600, DeviceInfo.getPhoneWidth(activity));
        assertEquals(600, prefs.getInt("sp_phone_width", 0));
        assertEquals(900, DeviceInfo.getPhoneHeight(activity));
        assertEquals(15, DeviceInfo.dpToPx(10));
        assertEquals(600, DeviceInfo.getScreenWidth());
        assertEquals(20, DeviceInfo.pxToDp(activity, 30));
        assertEquals(15, DeviceInfo.dipToPx(activity, 10));
        // A null context yields -1 rather than a width.
        assertEquals(-1, DeviceInfo.getPhoneWidth(null));
        assertFalse(DeviceInfo.isTablet(activity));

        // No IMEI from Android Q on; a stored one is kept.
        assertEquals("-1", DeviceInfo.getImei());
        prefs.edit().putString("x7_phone_imei", "860000000000001").commit();
        assertEquals("860000000000001", DeviceInfo.getImei());
        // The user agent comes from WebSettings and is also stored under x7_phone_ua.
        String ua = WebSettings.getDefaultUserAgent(activity);
        assertEquals(ua, DeviceInfo.getUserAgent());
        assertEquals(ua, prefs.getString("x7_phone_ua", ""));
    }

    @Test
    public void realPhoneFlagAndDetectorAgreeOnEmulators() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmulatorDetector detector = EmulatorDetector.getInstance();
        detector.init(activity);
        // The state is "2" while no emulator has been found, and "1" once detect has returned
        // true.
        assertEquals("2", detector.getState());
        assertFalse(detector.detect(activity));
        assertEquals("1", DeviceInfo.getRealPhoneFlag(activity));

        // The ranchu hardware name alone makes detect report an emulator.
        ShadowBuild.setHardware("ranchu");
        assertTrue(detector.detect(activity));
        assertEquals("1", detector.getState());
        // The first verdict is kept...
        assertEquals("1", DeviceInfo.getRealPhoneFlag(activity));
        // ...and an unchecked device on an emulator is marked -1.
        prefs.edit().remove("sp_real_mobilePhone_app").commit();
        assertEquals("-1", DeviceInfo.getRealPhoneFlag(activity));

        // Real hardware with a generic sdk fingerprint is still flagged.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setFingerprint("generic/sdk/generic:15/AP/1:user/release-keys");
        assertTrue(detector.detect(activity));
        // The xlarge screen qualifier makes isTablet true.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(DeviceInfo.isTablet(activity.getApplicationContext()));
    }

    @Test
    public void shellOutputPastThePipeBufferIsReadWhole() throws Exception {
        // Runs on another thread with a 20 s limit, so a reader that stalls once the pipe fills
        // fails the test instead of hanging it.
        String out = CompletableFuture.supplyAsync(() -> SystemInfoReader.getInstance().runShellCommand("seq 30000"))
                .get(20, TimeUnit.SECONDS);
        assertEquals(168894, out.length());
        assertTrue(out.endsWith("\n30000\n"));
    }
}
