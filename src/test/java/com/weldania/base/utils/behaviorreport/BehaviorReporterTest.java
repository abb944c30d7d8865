/*
 * Tests BehaviorReporter against a MockWebServer that answers the behavior-duration API. The
 * dispatcher sorts incoming requests into begins and reports. It answers them from the volatile
 * fields beginConfig, beginFailure and reportJson, which tests change between steps while OkHttp
 * works on other threads. Each request is checked for its sign, and its sealed cache_key
 * parameters are compared. Session state is read back through getSession. Main-looper idling
 * drives the timers behind periodic reports, idle checks and cache flushes. Lifecycle calls on
 * controller pause, resume and end sessions, and SharedPreferences shows what was cached.
 */
package com.weldania.base.utils.behaviorreport;

import static com.weldania.base.x7http.NetTestSupport.await;
import static com.weldania.base.x7http.NetTestSupport.expectedSign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dralafen.base.utils.AppUtils;
import com.weldania.base.x7http.NetTestSupport;
import com.weldania.base.x7http.OkHttpClientHolder;

import app.AppInfo;
import constants.ApiEndpoints;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class BehaviorReporterTest {
    private final MockWebServer server = new MockWebServer();
    private final String baseUrl = ApiEndpoints.BASE_URL;
    private final List<RecordedRequest> begins = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    /**
     * This is the same preferences store the reporter writes BehaviorCache to, so tests can read
     * the cache and clear it.
     */
    private final SharedPreferences prefs = AppUtils.getSharedPreferences();
    /** Answer to a begin: a config whose behaviorId is numbered, an HTTP status, or a cut connection. */
    private volatile String beginConfig = config(2, 0, 600);
    /**
     * When this is set, every begin gets this response instead of a config; null lets begins
     * succeed.
     */
    private volatile MockResponse beginFailure;
    private volatile String reportJson = "{\"errorno\":0}";
    private ActivityController<Activity> controller;
    private BehaviorReporter reporter;

    private static String config(int timeoutSeconds, int level, int idleSeconds) {
        // The "%d" stays in the string and is filled by the dispatcher with the running ids count,
        // so successive begins get bid-1, bid-2 and so on.
        return "{\"errorno\":0,\"behaviorId\":\"bid-%d\",\"timeoutSeconds\":" + timeoutSeconds + ",\"level\":" + level
                + ",\"idleThreshold\":" + idleSeconds + "}";
    }

    @Before
    public void setUp() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v1/behaviorDuration/begin")) {
                    begins.add(request);
                    MockResponse failure = beginFailure;
                    // When the body has no %d, as with the errorno 1 config, String.format ignores
                    // the extra argument.
                    return failure != null ? failure : new MockResponse().setBody(String.format(beginConfig, ids.incrementAndGet()));
                }
                reports.add(request);
                return new MockResponse().setBody(reportJson);
            }
        });
        // server.url("") ends with a slash. Stripping it lets paths such as
        // /v1/behaviorDuration/begin be appended without a double slash, which the dispatcher's
        // prefix check relies on.
        ApiEndpoints.BASE_URL = server.url("").toString().replaceAll("/$", "");
        AppInfo.getInstance().mid = "m42";
        // Resetting the instance field before getInstance gives each test a reporter that holds no
        // sessions from an earlier test.
        NetTestSupport.reset(BehaviorReporter.class, "instance");
        reporter = BehaviorReporter.getInstance();
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        AppInfo.getInstance().mid = null;
        ApiEndpoints.BASE_URL = baseUrl;
        server.shutdown();
    }

    /** Waits for n requests in all and for their answers to be handled. */
    private void awaitRequests(List<RecordedRequest> list, int n) {
        // The wait also requires OkHttp to have no running calls, so the last answer has been read
        // before the looper is idled.
        await(() -> list.size() >= n && OkHttpClientHolder.getClient().dispatcher().runningCallsCount() == 0);
        // Response handling posted to the main thread only runs when the paused looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the exact count catches extra requests, such as retries beyond the limit.
        assertEquals(n, list.size());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The parameters sealed in the request, read from its cache_key, after checking its sign. */
    private static Map<String, String> sent(RecordedRequest request) throws Exception {
        Map<String, String> query = NetTestSupport.query(request);
        // The sign must equal the one NetTestSupport computes from the query with test-key-e
        // before any parameter is compared.
        assertEquals(expectedSign(query, "test-key-e"), query.get("sign"));
        Map<String, String> params = new HashMap<>();
        // cache_key holds the parameters as &-separated name=value pairs. Splitting with a limit
        // of 2 keeps any further '=' inside the value, as in extendData.
        for (String pair : query.get("cache_key").split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    private void begin(String type, String tag, String relateId) {
        // Begins a session with gid g1 and source src-a. The tag fills the slot sent as initTime,
        // and the current time is sent as behaviorBeginAt.
        reporter.startBehavior(controller.get(), "g1", type, "src-a", tag, String.valueOf(System.currentTimeMillis()), relateId);
    }

    @Test
    public void beginSignsAndSendsTheSessionAndOpensItOnErrorno0() throws Exception {
        Map<String, String> extend = Collections.singletonMap("from", "home page");
        reporter.beginSession(controller.get(), "g1", "1", "src-a", "1700000000000", "1700000000500", "rel-9", extend);
        awaitRequests(begins, 1);
        RecordedRequest request = begins.get(0);
        assertEquals("/v1/behaviorDuration/begin", request.getRequestUrl().encodedPath());
        Map<String, String> expected = new HashMap<>();
        expected.put("mid", "m42");
        expected.put("behaviorType", "1");
        expected.put("behaviorBeginAt", "1700000000500");
        expected.put("ngid", "g1");
        expected.put("typeRelateId", "rel-9");
        expected.put("behaviorSource", "src-a");
        expected.put("initTime", "1700000000000");
        // extendData is a form-encoded string of the extend map, so after one decode of cache_key
        // the space still reads as '+'.
        expected.put("extendData", "from=home+page");
        assertEquals(expected, sent(request));
        assertEquals("bid-1", reporter.getSession("1").getId());

        // errorno 1: no session and no retry; empty ids are sent as "0", no tag no initTime.
        beginConfig = "{\"errorno\":1}";
        reporter.startBehavior(controller.get(), "", "2", "src-a", "", "1700000000600", null);
        awaitRequests(begins, 2);
        Map<String, String> second = sent(begins.get(1));
        assertEquals("0", second.get("ngid"));
        assertEquals("0", second.get("typeRelateId"));
        assertFalse(second.containsKey("initTime"));
        assertNull(reporter.getSession("2"));
        assertNull(reporter.getSession(" "));
    }

    @Test
    public void failedBeginsAreRetriedThreeTimesAtMost() throws Exception {
        beginFailure = new MockResponse().setResponseCode(500);
        begin("1", "t", "r");
        // Each begin gets three attempts in all. The sleep followed by a second wait shows that no
        // fourth attempt arrives.
        awaitRequests(begins, 3);
        Thread.sleep(200);
        awaitRequests(begins, 3);
        assertNull(reporter.getSession("1"));

        // The connection drops in the middle of the answer.
        beginFailure = new MockResponse().setBody(String.format("%4096s", "")).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
        // Cutting the padded 4096-space body midway also counts as a failure and gets the same
        // three attempts, bringing the total to 6.
        begin("2", "t", "r");
        awaitRequests(begins, 6);
        Thread.sleep(200);
        awaitRequests(begins, 6);
        assertNull(reporter.getSession("2"));

        // A success after failures opens the session.
        beginFailure = null;
        begin("3", "t", "r");
        awaitRequests(begins, 7);
        assertNotNull(reporter.getSession("3"));
    }

    @Test
    public void sessionReportsEveryTimeoutAndThreeFailedReportsEndIt() throws Exception {
        begin("1", "t", "r");
        awaitRequests(begins, 1);
        // The default config has timeoutSeconds 2, so two seconds of looper time trigger the first
        // report.
        idleFor(2);
        awaitRequests(reports, 1);
        Map<String, String> report = sent(reports.get(0));
        assertEquals("/v1/behaviorDuration/report", reports.get(0).getRequestUrl().encodedPath());
        assertEquals("bid-1", report.get("behaviorId"));
        assertEquals("m42", report.get("mid"));
        long duration = Long.parseLong(report.get("duration"));
        // duration is in milliseconds since the begin, so after the 2 s advance it must fall at or
        // above 2000 and below one more period, 4000.
        assertTrue(report.toString(), duration >= 2000 && duration < 4000);

        reportJson = "{\"errorno\":1}";
        // With reports answered errorno 1, each period still sends one report. After the third
        // failure, which is report 4, the session is gone.
        for (int n = 2; n <= 4; n++) {
            assertNotNull(reporter.getSession("1"));
            idleFor(2);
            awaitRequests(reports, n);
        }
        assertNull(reporter.getSession("1"));
        // Four more seconds send nothing, which shows the ended session's timer has stopped.
        idleFor(4);
        awaitRequests(reports, 4);
    }

    @Test
    public void pauseStopsReportsAndResumePastTheIdleThresholdStartsAnew() throws Exception {
        begin("1", "t", "r");
        awaitRequests(begins, 1);
        reporter.pauseSession("1");
        // A paused session sends no periodic reports, even after 5 s.
        idleFor(5);
        assertEquals(0, reports.size());
        reporter.resumeSession("1");
        idleFor(2);
        awaitRequests(reports, 1);

        // Idle threshold 0 s: any pause ends the session with a report at the pause time and begins
        // a new one from the resume time, with the first begin's tag as initTime.
        beginConfig = config(2, 0, 0);
        begin("2", "tag-2", "rel-2");
        awaitRequests(begins, 2);
        BehaviorSession first = reporter.getSession("2");
        reporter.pauseSession("2");
        // This is read right after the pause. The closing report must carry this same value as
        // durationRecordAt.
        String pausedAt = first.resolveTimestamp("never");
        // The 20 ms sleep puts the resume at least 20 ms after the pause, which the
        // behaviorBeginAt check below relies on.
        Thread.sleep(20);
        reporter.resumeSession("2");
        // Resuming past the 0 s threshold sends both a closing report for bid-2 and a third begin.
        awaitRequests(begins, 3);
        awaitRequests(reports, 2);
        assertEquals("bid-2", sent(reports.get(1)).get("behaviorId"));
        assertEquals(pausedAt, sent(reports.get(1)).get("durationRecordAt"));
        Map<String, String> again = sent(begins.get(2));
        assertEquals("tag-2", again.get("initTime"));
        assertEquals("rel-2", again.get("typeRelateId"));
        assertTrue(Long.parseLong(again.get("behaviorBeginAt")) >= Long.parseLong(pausedAt) + 20);
        assertEquals("bid-3", reporter.getSession("2").getId());
        assertNotSame(first, reporter.getSession("2"));

        // Idle threshold 1 s: short pauses do not add up to it.
        beginConfig = config(0, 0, 1);
        begin("4", "t", "r");
        awaitRequests(begins, 4);
        for (int i = 0; i < 2; i++) {
            reporter.pauseSession("4");
            // Each 600 ms pause stays under the 1000 ms threshold. Together they make 1200 ms, yet
            // the begin count must stay at 4.
            Thread.sleep(600);
            reporter.resumeSession("4");
            // Idling lets whatever the resume posted to the main thread run before the next pause.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        awaitRequests(begins, 4);
        assertEquals("bid-4", reporter.getSession("4").getId());
    }

    @Test
    public void activityLifecyclePausesResumesAndEndsTheSession() throws Exception {
        begin("1", "t", "r");
        awaitRequests(begins, 1);
        // Pausing and stopping the activity holds the session, so 5 s bring no report.
        controller.pause().stop();
        idleFor(5);
        assertEquals(0, reports.size());
        controller.start().resume();
        idleFor(2);
        awaitRequests(reports, 1);

        // A user pause outlasts lifecycle resumes.
        reporter.pauseSession("1");
        controller.pause().stop().start().resume();
        idleFor(5);
        assertEquals(1, reports.size());

        reporter.resumeSession("1");
        // endReport sends a final report stamped with the given time and drops the session.
        reporter.endReport("1", "1700000009999");
        awaitRequests(reports, 2);
        assertEquals("1700000009999", sent(reports.get(1)).get("durationRecordAt"));
        assertNull(reporter.getSession("1"));
        // This session is already gone, so a second end sends nothing; that is why the count only
        // reaches 3 once session 3 ends.
        reporter.endReport("1", "1700000009999");

        begin("2", "t", "r");
        awaitRequests(begins, 2);
        // Ending another session of the same activity leaves this one tracked.
        begin("3", "t", "r");
        awaitRequests(begins, 3);
        reporter.endReport("3", "1700000009999");
        awaitRequests(reports, 3);
        // Destroying the activity ends its remaining session 2 with one more report.
        controller.pause().stop().destroy();
        awaitRequests(reports, 4);
        assertEquals("bid-2", sent(reports.get(3)).get("behaviorId"));
        assertNull(reporter.getSession("2"));
    }

    @Test
    public void stopCachesSessionsAndRestoreResendsThemOnce() throws Exception {
        begin("1", "t", "r");
        awaitRequests(begins, 1);
        idleFor(1);
        // Stopping the activity writes open sessions to BehaviorCache as a JSON array; the write
        // is awaited because it may land later.
        controller.pause().stop();
        await(() -> prefs.contains("BehaviorCache"));
        JSONArray cache = new JSONArray(prefs.getString("BehaviorCache", ""));
        assertEquals(1, cache.length());
        assertEquals("bid-1", cache.getJSONObject(0).getString("behaviorId"));

        // A fresh reporter stands for a restart: it knows the cached session only through
        // preferences.
        NetTestSupport.reset(BehaviorReporter.class, "instance");
        // The restore resends each cached entry with its stored duration and durationRecordAt,
        // then removes the key.
        BehaviorReporter.getInstance().restoreCachedSessions();
        awaitRequests(reports, 1);
        Map<String, String> report = sent(reports.get(0));
        assertEquals("bid-1", report.get("behaviorId"));
        assertEquals(cache.getJSONObject(0).getString("duration"), report.get("duration"));
        assertEquals(cache.getJSONObject(0).getString("durationRecordAt"), report.get("durationRecordAt"));
        assertFalse(prefs.contains("BehaviorCache"));
        // With the key gone, a second restore sends nothing, so the count stays at 1.
        BehaviorReporter.getInstance().restoreCachedSessions();
        Thread.sleep(200);
        awaitRequests(reports, 1);

        // One-off report.
        BehaviorReporter.getInstance().reportDuration("5", "bid-z", "1500", "1700000000123");
        awaitRequests(reports, 2);
        assertEquals("1500", sent(reports.get(1)).get("duration"));
    }

    @Test
    public void flushTimerSnapshotsEverySmallestNonZeroLevel() throws Exception {
        // Session 1 has level 3 and session 2 has level 0. The smallest non-zero level, 3, sets a
        // 3 s flush period.
        beginConfig = config(0, 3, 600);
        begin("1", "t", "r");
        awaitRequests(begins, 1);
        beginConfig = config(0, 0, 600);
        begin("2", "t", "r");
        awaitRequests(begins, 2);
        idleFor(3);
        await(() -> prefs.contains("BehaviorCache"));
        // The snapshot holds both sessions, including the level 0 one.
        assertEquals(2, new JSONArray(prefs.getString("BehaviorCache", "")).length());
        prefs.edit().remove("BehaviorCache").commit();
        // After removal the key appears again 3 s later, so the flush repeats rather than running
        // once.
        idleFor(3);
        await(() -> prefs.contains("BehaviorCache"));
    }
}
