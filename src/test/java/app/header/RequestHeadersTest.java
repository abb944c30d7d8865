/*
 * Robolectric tests for RequestHeaders.addHeaders. They cover the User-Agent built from version,
 * device and md5 id, the signed x7sy-dev pair list, the JWT-Encoding token with its fallbacks, and
 * the inter state and device type. setUp and tearDown reset the manager, key store, caches, tgid
 * and switch token, because all of them are static and would leak between tests.
 */
package app.header;

import static com.weldania.base.x7http.NetTestSupport.expectedSign;
import static com.weldania.base.x7http.NetTestSupport.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.FileCache;
import com.weldania.base.x7http.NetTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RequestHeadersTest {
    private final SharedPreferences prefs = AppUtils.getSharedPreferences();

    @Before
    public void setUp() {
        NetTestSupport.reset(UuidManager.class, "instance");
        NetTestSupport.clearKeyStore();
        RequestHeaders.resetCaches();
    }

    @After
    public void tearDown() {
        RequestHeaders.setTgid("");
        FileCache.switchInfo.loginToken = null;
        RequestHeaders.resetCaches();
    }

    private static Request headers() {
        // The URL only lets the builder build; nothing is sent.
        return RequestHeaders.addHeaders(new Request.Builder().url("http://localhost/")).build();
    }

    private static Map<String, String> pairs(String header) {
        Map<String, String> map = new HashMap<>();
        for (String pair : header.split("&")) {
            // Each pair is split at its first '=', so a value that contains '=' keeps it.
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    @Test
    public void addHeadersSendsUserAgentSignedDeviceHeaderAndToken() {
        prefs.edit().putString("sp_x7_userLoginToken", "jwt-1").commit();
        Request request = headers();

        // The md5 id is the md5 of the device fingerprint plus the Android id, and building the
        // headers also stores it in prefs.
        String md5Uuid = md5(UuidManager.buildDeviceFingerprint() + UuidManagerTest.androidId());
        assertEquals(md5Uuid, prefs.getString("x7_md5_uuid", ""));
        assertEquals("SMSDK/1.0.0/Android/" + Build.VERSION.RELEASE + "/phone/" + Build.MANUFACTURER + "_"
                + Build.MODEL + "/" + md5Uuid + "/-1", request.header("User-Agent"));
        assertEquals("jwt-1", request.header("JWT-Encoding"));

        Map<String, String> dev = pairs(request.header("x7sy-dev"));
        assertEquals(md5Uuid, dev.get("uuid"));
        assertEquals("-1", dev.get("new_uuid"));
        assertEquals(prefs.getString("x7_temp_idfa", ""), dev.get("temp_idfa"));
        assertEquals("2", dev.get("is_simulator"));
        assertEquals(String.valueOf(DeviceInfo.getScreenWidth()), dev.get("widthPixels"));
        // The list holds 14 pairs, sign included.
        assertEquals(14, dev.size());
        // The sign is checked by recomputing it over the received pairs with the test private key
        // added.
        dev.put("private_key", "test-key-net-head");
        assertEquals(expectedSign(dev, ""), dev.get("sign"));

        // A tgid joins both the header and the signed string.
        RequestHeaders.setTgid("77");
        dev = pairs(headers().header("x7sy-dev"));
        assertEquals("77", dev.get("tgid"));
        dev.put("private_key", "test-key-net-head");
        assertEquals(expectedSign(dev, ""), dev.get("sign"));
    }

    @Test
    public void tokenFallbackInterStateAndDeviceType() {
        // No token in prefs: the switch file's token, else an empty header.
        assertEquals("", headers().header("JWT-Encoding"));
        // The switch file's token is used only while the preferences hold no token.
        FileCache.switchInfo.loginToken = "switch-jwt";
        assertEquals("switch-jwt", headers().header("JWT-Encoding"));

        // A stored international state selects the HWSDK agent.
        prefs.edit().putString("save_inter_state", "1").commit();
        // The caches must be cleared, or the User-Agent built before the state was stored would be
        // reused.
        RequestHeaders.resetCaches();
        assertTrue(headers().header("User-Agent").startsWith("HWSDK/1.0.0/"));
        // getIsInternet still gives 0 although the stored state is 1.
        assertEquals(0, RequestHeaders.getIsInternet());
        assertEquals("1.0.0", RequestHeaders.getVersionDisplay());

        assertEquals("phone", RequestHeaders.getDeviceType(RuntimeEnvironment.getApplication()));
        // An xlarge screen turns phone into pad.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertEquals("pad", RequestHeaders.getDeviceType(RuntimeEnvironment.getApplication()));
    }
}
