/*
 * Sends real GET requests from X7HttpClient to a MockWebServer and records each callback as a
 * string in events. Callbacks are expected on the test's main thread, so events is only touched
 * there. get() blocks through await until exactly one more event arrives, and the thread flag in
 * each entry checks where it was delivered.
 */
package com.weldania.base.x7http;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.melsatia.HttpCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class X7HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    /**
     * Robolectric runs the test on the main looper's thread, so comparing against this thread
     * shows whether a callback came on the main thread.
     */
    private final Thread testThread = Thread.currentThread();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onResponse(Call call, String jsonData) {
                events.add("response " + jsonData + " " + (Thread.currentThread() == testThread));
            }

            @Override
            public void onStatusChanged(Call call, int code, boolean isSuccess) {
                events.add("status " + code + " " + isSuccess);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                events.add("failure " + (Thread.currentThread() == testThread));
            }
        };
    }

    private void get(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("mid", "m 1");
        new X7HttpClient().requestGet(-1, params, recorder());
        // Read after the call; main-thread callbacks cannot run before await idles the looper.
        int expected = events.size() + 1;
        await(() -> events.size() == expected);
    }

    @Test
    public void getSendsQueryAndHeadersAndAnswersOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errorno\":0}"));
        get(server.url("/v1/probe").toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v1/probe", request.getRequestUrl().encodedPath());
        assertEquals("m 1", request.getRequestUrl().queryParameter("mid"));
        // Only mid reaches the query; the url entry serves as the address and is not sent as a
        // parameter.
        assertEquals(1, request.getRequestUrl().querySize());
        assertTrue(request.getHeader("User-Agent").startsWith("SMSDK/"));
        assertTrue(request.getHeader("x7sy-dev").contains("&sign="));
        // With no login token stored, the header is still sent, empty.
        assertEquals("", request.getHeader("JWT-Encoding"));
        assertEquals("response {\"errorno\":0} true", events.get(0));
    }

    @Test
    public void httpErrorAndIoFailureGoToTheirCallbacks() throws IOException {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        get(server.url("/a").toString());
        // The connection drops while the body is read.
        server.enqueue(new MockResponse().setBody(new String(new char[100_000]).replace('\0', 'x'))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        get(server.url("/b").toString());
        // The URL is captured before shutdown, so the third request is sent to a closed port and
        // fails to connect.
        String closed = server.url("/c").toString();
        server.shutdown();
        get(closed);
        // A 503 response is reported through onStatusChanged, not onFailure; the dropped body and
        // the refused connection both reach onFailure on the main thread.
        assertEquals("status 503 false", events.get(0));
        assertEquals("failure true", events.get(1));
        assertEquals("failure true", events.get(2));
    }
}
