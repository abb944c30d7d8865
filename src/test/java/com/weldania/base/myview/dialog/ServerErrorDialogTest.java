/*
 * ServerErrorDialog asks the server for a notice as soon as it is built, so each test points
 * ApiEndpoints.BASE_URL at a MockWebServer and queues the response first. The request carries mid,
 * a timestamp in seconds, and a sign equal to md5 of SHA-1 of that timestamp followed by
 * SIGN_SUFFIX. With errorno 0 and a nonblank notice, the dialog shows and the status flag becomes
 * "1". Any other reply calls the confirm callback instead, leaves the dialog hidden and sets the
 * flag to "-1".
 */
package com.weldania.base.myview.dialog;

import static com.weldania.base.x7http.NetTestSupport.await;
import static com.weldania.base.x7http.NetTestSupport.digest;
import static com.weldania.base.x7http.NetTestSupport.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;
import com.weldania.base.x7http.NetTestSupport;
import com.weldania.smsdk.app.R;

import app.AppInfo;
import constants.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorDialogTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The static URL is saved so tearDown can restore it for later tests.
     */
    private final String baseUrl = ApiEndpoints.BASE_URL;
    private final AtomicInteger confirms = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        // The trailing slash is stripped so that endpoint paths such as /app_report/error.php join
        // without a double slash.
        ApiEndpoints.BASE_URL = server.url("").toString().replaceAll("/$", "");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        // mid lives on a shared singleton, so it is cleared after each test.
        AppInfo.getInstance().mid = null;
        ApiEndpoints.BASE_URL = baseUrl;
        server.shutdown();
    }

    private ServerErrorDialog open(String body) {
        server.enqueue(new MockResponse().setBody(body));
        // The constructor sends exactly one request, so the expected count is the current count
        // plus 1.
        int expected = server.getRequestCount() + 1;
        ServerErrorDialog dialog = new ServerErrorDialog(activity, confirms::incrementAndGet);
        // The request is sent off the calling thread, so this waits until the server has seen it.
        await(() -> server.getRequestCount() == expected);
        return dialog;
    }

    @Test
    public void noticeIsAskedWithASignedTimeAndShown() throws Exception {
        AppInfo.getInstance().mid = "m42";
        ServerErrorDialog dialog = open("{\"errorno\":0,\"notice\":\"Servers are down until 10:00\"}");
        await(dialog::isShowing);
        RecordedRequest request = server.takeRequest();
        assertEquals("/app_report/error.php", request.getRequestUrl().encodedPath());
        Map<String, String> query = NetTestSupport.query(request);
        assertEquals("m42", query.get("mid"));
        long seconds = Long.parseLong(query.get("timeStamp"));
        // The timestamp is in seconds and must be within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        // Recomputes the sign by the same rule: SHA-1 of the seconds concatenated with
        // SIGN_SUFFIX, then md5 of that digest.
        assertEquals(md5(digest("SHA-1", seconds + ServerErrorDialog.SIGN_SUFFIX)), query.get("sign"));

        assertEquals("Servers are down until 10:00", ((TextView) dialog.findViewById(R.id.notice_content_tv)).getText().toString());
        assertEquals("1", AppUtils.getInstance().getStatusFlag());
        // Closing the notice with this button does not call the confirm callback.
        dialog.findViewById(R.id.know_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirms.get());
    }

    @Test
    public void errorOrBlankNoticeConfirmsWithoutShowing() {
        // The three bodies cover a nonzero errorno, a whitespace-only notice and a body that is
        // not JSON.
        for (String body : new String[]{"{\"errorno\":1,\"notice\":\"x\"}", "{\"errorno\":0,\"notice\":\" \"}", "<html>"}) {
            int before = confirms.get();
            ServerErrorDialog dialog = open(body);
            await(() -> confirms.get() == before + 1);
            assertFalse(body, dialog.isShowing());
            assertEquals("-1", AppUtils.getInstance().getStatusFlag());
        }
    }
}
