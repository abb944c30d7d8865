/*
 * Checks how the cloud login manager takes login data from a message or from files on the device
 * and turns it into request headers. The login JSON carries its token field as a nested JSON
 * string holding the agent, token, flag, phone and speed. Both the manager instance and the cached
 * request headers keep state from earlier logins, so they are reset before and after each test.
 */
package com.weldania.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.header.RequestHeaders;
import app.storage.FileUtils;

import com.weldania.base.x7http.NetTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginManagerTest {
    /**
     * The inner string is escaped JSON, so the outer object must be parsed before its token value
     * is parsed again.
     */
    private static final String LOGIN = "{\"token\":\"{\\\"User-Agent\\\":\\\"SMSDK/6.41.1/Android/10/phone/HW_CLOUD/app-77/ver-3\\\","
            + "\\\"token\\\":\\\"cloud-tk\\\",\\\"Is-Cloud-Mobile-Game\\\":1,\\\"LOGIN_PHONE\\\":\\\"13800000000\\\",\\\"speed\\\":2}\"}";

    @Before
    public void setUp() {
        // Drops the existing manager and the cached headers so each test starts from a fresh
        // instance.
        NetTestSupport.reset(CloudLoginManager.class, "instance");
        RequestHeaders.resetCaches();
    }

    @After
    public void tearDown() {
        NetTestSupport.reset(CloudLoginManager.class, "instance");
        RequestHeaders.resetCaches();
    }

    /**
     * Builds a request that carries only the manager's own auth headers, so they can be read back.
     */
    private static Request auth() {
        return CloudLoginManager.getInstance().addAuthHeaders(new Request.Builder().url("http://localhost/")).build();
    }

    @Test
    public void loginMessageSetsCloudHeadersAndIds() {
        CloudLoginManager cloud = CloudLoginManager.getInstance();
        cloud.loginFromMessage(LOGIN);
        assertEquals("cloud-tk", auth().header("Cmg-Login-Token"));
        assertEquals("1", auth().header("Is-Cloud-Mobile-Game"));
        // The agent keeps every segment except the second, which getUserAgent returns as 1.0.0.
        assertEquals("SMSDK/1.0.0/Android/10/phone/HW_CLOUD/app-77/ver-3", cloud.getUserAgent());
        assertEquals("13800000000", cloud.getLoginPhone());

        // Enabled, the cloud device's agent and ids replace this device's in the project headers.
        cloud.setEnabled(true);
        // Once enabled, the project header builder uses the cloud agent. The device header takes
        // the last two agent segments as uuid and new_uuid, with imei set to -1.
        Request request = RequestHeaders.addHeaders(new Request.Builder().url("http://localhost/")).build();
        assertEquals(cloud.getUserAgent(), request.header("User-Agent"));
        String dev = request.header("x7sy-dev");
        assertTrue(dev, dev.contains("&imei=-1&new_uuid=ver-3&uuid=app-77&"));
        // The device type switches to cloudPhone as well.
        assertEquals("cloudPhone", RequestHeaders.getDeviceType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loginDataIsReadFromTheDeviceFilesAndBadDataChangesNothing() throws Exception {
        // Before any login: no token, flag 1.
        assertEquals("", auth().header("Cmg-Login-Token"));
        assertEquals("1", auth().header("Is-Cloud-Mobile-Game"));

        File apkInfo = new File(FileUtils.getExternalAppDir(), CloudLoginManager.APK_INFO_FILE);
        apkInfo.getParentFile().mkdirs();
        Files.write(apkInfo.toPath(), LOGIN.replace("cloud-tk", "apk-tk").getBytes(StandardCharsets.UTF_8));
        CloudLoginManager cloud = CloudLoginManager.getInstance();
        // Loading picks up the apk info file in the external app directory and marks it as the
        // source.
        cloud.loadLoginDataFromCloudDevice();
        assertEquals("apk-tk", auth().header("Cmg-Login-Token"));
        assertTrue(cloud.isFromApkInfo());

        // When the params file also exists it takes precedence over the apk info file. Its line
        // breaks after commas do not stop parsing.
        File params = new File(FileUtils.getAppFilesDir(), CloudLoginManager.PARAMS_CONFIG_FILE);
        params.getParentFile().mkdirs();
        Files.write(params.toPath(), LOGIN.replace("cloud-tk", "params-tk").replace(",", ",\n").getBytes(StandardCharsets.UTF_8));
        cloud.loadLoginDataFromCloudDevice();
        assertEquals("params-tk", auth().header("Cmg-Login-Token"));
        assertTrue(cloud.isFromParamsFile());

        // An unparsable token leaves the earlier login in place and shows one toast on the main
        // thread. An empty token also changes nothing.
        cloud.loginFromMessage("{\"token\":\"{not json\"}");
        assertEquals("params-tk", auth().header("Cmg-Login-Token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        cloud.loginFromMessage("{\"token\":\"\"}");
        assertEquals("params-tk", auth().header("Cmg-Login-Token"));
    }
}
