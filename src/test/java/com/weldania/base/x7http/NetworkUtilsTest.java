/*
 * Checks the connectivity helpers against Robolectric's shadow connectivity and wifi services, and
 * the ten-second throttle on the no-network warning. Each test reshapes the active network through
 * network() and then reads the helpers, so the order of calls within a test matters.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.weldania.smsdk.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * A null state removes the active network; otherwise the shadow info has the given type and
     * counts as available only when the state is CONNECTED.
     */
    private void network(int type, NetworkInfo.State state) {
        shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, state == NetworkInfo.State.CONNECTED, state));
    }

    @Test
    public void wifiStateAndAddress() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 1, 2, 3}));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertTrue(NetworkUtils.isNetworkAvailable());
        assertTrue(NetworkUtils.isWifiConnected());
        // The address set as the bytes 10, 1, 2, 3 comes back in dotted form.
        assertEquals("10.1.2.3", NetworkUtils.getIpAddress2(context));

        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertFalse(NetworkUtils.isWifiConnected());
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkUtils.isWifiConnected());
        // The wifi connection info is still set, yet the test expects an empty address once wifi
        // is disconnected.
        assertEquals("", NetworkUtils.getIpAddress2(context));
    }

    @Test
    public void noNetworkWarnsAtMostOnceInTenSeconds() throws Exception {
        Field last = NetworkUtils.class.getDeclaredField("lastWarnTime");
        last.setAccessible(true);
        // lastWarnTime is static, so it is zeroed first to keep an earlier warning from
        // suppressing this one.
        last.setLong(null, 0);
        network(0, null);
        assertFalse(NetworkUtils.isNetworkAvailable());
        assertFalse(NetworkUtils.checkNetworkWithWarn());
        assertFalse(NetworkUtils.checkNetworkWithWarn());
        // Idling the main looper lets the posted toast show before it is counted; the two calls
        // above produced only one toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedCustomToast("无网络，请检查网络连接设置", R.id.toast_text));
        // Ten seconds after the last warning it warns again.
        last.setLong(null, System.currentTimeMillis() - 10_000);
        // Exactly 10,000 ms have passed, so the throttle must count ten seconds as elapsed rather
        // than still inside the quiet period.
        assertFalse(NetworkUtils.checkNetworkWithWarn());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
