/*
 * Tracks timed behavior sessions, one per behavior type, and reports how long each lasts to a
 * server. beginSession sends a begin request, and only when the reply has errorno 0 and a
 * parseable config does it store a BehaviorSession in the sessions map, ending any earlier session
 * of that type first. A single LifecycleTracker on the Application pauses, resumes and ends
 * sessions as their activity stops, resumes or is destroyed. A shared flush timer, whose period is
 * the smallest non-zero session level, caches every session's duration in SharedPreferences.
 * restoreCachedSessions later sends those cached entries as duration reports and clears the cache.
 */
package com.weldania.base.utils.behaviorreport;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParseUtils;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadPools;
import com.weldania.base.x7http.X7HttpClient;

import bean.BehaviorCacheEntry;
import bean.BehaviorConfig;

import constants.ApiEndpoints;

import app.AppInfo;

import net.melsatia.HttpCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorReporter {

    /**
     * Keys used both as parameters of the duration report and as the fields of each cache entry
     * that persistSessions writes.
     */
    private static final String BEHAVIOR_ID_KEY = "behaviorId";
    private static final String DURATION_KEY = "duration";
    private static final String DURATION_RECORD_AT_KEY = "durationRecordAt";
    /**
     * SharedPreferences key under which the JSON array of cached durations is stored.
     */
    private static final String CACHE_KEY = "BehaviorCache";
    /**
     * retryBeginSession gives up once a type's count would reach this, so at most three begin
     * requests go out for one begin.
     */
    private static final int MAX_BEGIN_ATTEMPTS = 3;
    /**
     * After this many failed reports for a type, one more failure ends its session.
     */
    private static final int MAX_END_ATTEMPTS = 2;
    private static BehaviorReporter instance;
    /**
     * Store for the duration cache, fetched once when the singleton is built.
     */
    private final SharedPreferences prefs = AppUtils.getSharedPreferences();

    /**
     * Live sessions keyed by behavior type, at most one per type, because a successful begin ends
     * the earlier session of that type.
     */
    private HashMap<String, BehaviorSession> sessions = new HashMap<>();
    /**
     * Retry counts for failed begin requests per type; a successful begin clears them.
     */
    private HashMap<String, Integer> beginCounts = new HashMap<>();
    /**
     * Counts of failed periodic reports per type; a success or a new begin clears them.
     */
    private HashMap<String, Integer> reportCounts = new HashMap<>();
    /**
     * The one callbacks object registered on the Application, or null while none is registered.
     */
    private LifecycleTracker lifecycleTracker;
    /**
     * Shared flush timer built by ReportScheduler, with a period of flushLevel seconds.
     */
    private CountDownTimer timer;
    /**
     * Activity of the most recently begun session; only this activity's resume and stop start and
     * stop the flush timer.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Current flush interval in seconds; 0 means ReportScheduler builds no timer.
     */
    private int flushLevel;

    /**
     * Creates the reporter lazily; the null check runs under the class lock, so two threads cannot
     * both create one.
     */
    public static BehaviorReporter getInstance() {
        synchronized (BehaviorReporter.class) {
            if (instance == null) {
                instance = new BehaviorReporter();
            }
        }
        return instance;
    }

    private BehaviorReporter() {
    }

    /**
     * Same as beginSession with no extendData.
     */
    public void startBehavior(Activity activity, String groupId, String type, String behaviorSource, String sessionTag, String beginTime, String typeRelateId) {
        beginSession(activity, groupId, type, behaviorSource, sessionTag, beginTime, typeRelateId, null);
    }

    /**
     * Nothing is stored until the server answers, so a session for this type exists only after a
     * successful reply, and a call made before then still finds the old session.
     */
    public void beginSession(Activity activity, String groupId, String type, String behaviorSource, String sessionTag, String beginTime, String typeRelateId, Map<String, String> extendData) {

        sendBeginRequest(groupId, type, typeRelateId, beginTime, behaviorSource, sessionTag, extendData, new HttpCallback(false) {
            @Override
            public void onResponse(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errorNo = jsonObject.optInt("errorno");
                    // A non-zero errorno drops the begin without a retry; only onStatusChanged and
                    // onFailure lead to another attempt.
                    if (errorNo != 0) return;
                    BehaviorConfig config = JsonParseUtils.fromJson(json, BehaviorConfig.class);
                    if (config != null) {
                        synchronized (this) {
                            // Ending the earlier session of this type cancels its tick timer and
                            // removes it, so two sessions never count for one type.
                            if (sessions.containsKey(type)) {
                                BehaviorSession previousSession = sessions.get(type);
                                if (previousSession != null) {
                                    endSession(type);
                                }
                            }
                            // Type "3" does not register the tracker itself, but if another begin
                            // has already registered one, that tracker's callbacks still visit
                            // this session.
                            if (!"3".equals(type)) {
                                registerLifecycle(activity);
                            }
                            // The newest session's activity becomes the one whose resume and stop
                            // drive the flush timer.
                            activityRef = new WeakReference<>(activity);
                            BehaviorSession session = new BehaviorSession(activity, groupId, type, behaviorSource, sessionTag, beginTime, typeRelateId, config, extendData);
                            sessions.put(type, session);
                            // A successful begin resets both failure counters for the type.
                            beginCounts.remove(type);
                            reportCounts.remove(type);
                            // The set of sessions changed, so the flush interval is computed
                            // again.
                            updateTimerLevel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(LogUtils.getExceptionInfo(e));
                }
            }

            @Override
            public void onStatusChanged(Call call, int statusCode, boolean errorBody) {
                // Retried with the same arguments, including the original beginTime.
                retryBeginSession(activity, groupId, type, sessionTag, beginTime, behaviorSource, typeRelateId, extendData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                retryBeginSession(activity, groupId, type, sessionTag, beginTime, behaviorSource, typeRelateId, extendData);
            }
        });
    }

    // Retries the begin request until it has been attempted MAX_BEGIN_ATTEMPTS times
    private void retryBeginSession(Activity activity, String groupId, String type, String sessionTag, String beginTime, String behaviorSource, String typeRelateId, Map<String, String> extendData) {
        try {
            synchronized (this) {
                Integer count;
                // Example: the first failure stores 1 and retries, the second raises it to 2 and
                // retries, and the third reaches 3 and stops.
                if (beginCounts.containsKey(type)) {
                    count = beginCounts.get(type);
                    count++;
                    if (count >= MAX_BEGIN_ATTEMPTS) return;
                    beginCounts.put(type, count);
                } else {
                    beginCounts.put(type, 1);
                }
                // The retry is sent at once, with no delay between attempts.
                beginSession(activity, groupId, type, behaviorSource, sessionTag, beginTime, typeRelateId, extendData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * The session is removed before the report goes out, so the final duration is sent once and a
     * later call for the same type finds nothing and returns.
     */
    public void endReport(final String type, String endTime) {
        synchronized (this) {
            BehaviorSession session = getSession(type);
            if (session == null) return;
            endSession(type);

            // While the session is paused, resolveTimestamp sends the pause time instead of
            // endTime; the reply is ignored, so a failed final report is not sent again.
            sendDurationReport(session.getId(), session.getDurationString(), session.resolveTimestamp(endTime), new HttpCallback(false) {
                @Override
                public void onResponse(Call call, String json) {
                }
            });
        }
    }

    /**
     * A user pause marks the session so that lifecycle resumes leave it paused; only resumeSession
     * restarts it.
     */
    public void pauseSession(String type) {
        try {
            synchronized (this) {
                if (!sessions.containsKey(type)) return;
                BehaviorSession session = sessions.get(type);
                if (session == null) return;
                session.pause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * A user resume clears that mark, after which lifecycle pauses and resumes apply again.
     */
    public void resumeSession(String type) {
        try {
            synchronized (this) {
                if (!sessions.containsKey(type)) return;
                BehaviorSession session = sessions.get(type);
                if (session == null) return;
                session.resume(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * Cancels the session's tick timer, removes the session and computes the flush interval again;
     * both endReport and recordEndAttempt call it.
     */
    private void endSession(String type) {
        try {
            synchronized (this) {
                if (sessions.containsKey(type)) {
                    BehaviorSession session = sessions.get(type);
                    if (session == null) return;
                    session.cancelTimer();
                    // One tracker serves all sessions. Ending the last session that has a live
                    // activity unregisters it.
                    if (sessions.size() == 1) unregisterLifecycle(session.getActivity());
                    sessions.remove(type);
                    // With the map now empty, this cancels the flush timer.
                    updateTimerLevel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Registers only when no tracker exists, so repeated begins add no second set of callbacks.
     */
    private void registerLifecycle(Activity activity) {
        if (activity == null) return;
        try {
            if (lifecycleTracker != null) return;
            lifecycleTracker = new LifecycleTracker();
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Unregisters through the given activity's Application and clears the field so a later begin
     * can register again; with a null activity the tracker stays registered.
     */
    private void unregisterLifecycle(Activity activity) {
        if (activity == null) return;
        try {
            if (lifecycleTracker == null) return;
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
            lifecycleTracker = null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Application-wide callbacks; each event is checked against every session's activity, so one
     * tracker serves all sessions.
     */
    public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {

            for (String type : sessions.keySet()) {
                BehaviorSession session = sessions.get(type);
                if (session == null) {
                    continue;
                }
                if (activity.equals(session.getActivity())) {
                    // A lifecycle resume does nothing to a session the user paused.
                    session.resume(false);
                }
            }

            // The flush timer restarts only when the newest session's activity comes back.
            if (activityRef != null && activity.equals(activityRef.get()) && timer != null) {
                timer.start();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (String type : sessions.keySet()) {
                BehaviorSession session = sessions.get(type);
                if (session == null) {
                    continue;
                }
                if (activity.equals(session.getActivity())) {
                    // A lifecycle pause stops the session's countdown without marking it as paused
                    // by the user.
                    session.pause(false);
                }
            }

            // When the newest session's activity stops, current durations are cached at once and
            // periodic caching stops until it resumes.
            if (activityRef != null && activity.equals(activityRef.get())) {
                persistSessions(sessions);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Iterate over a copy, ending a session removes it from the map
            for (String type : new ArrayList<>(sessions.keySet())) {
                BehaviorSession session = sessions.get(type);
                if (session == null) {
                    continue;
                }
                if (activity.equals(session.getActivity())) {
                    // The activity has been stopped by now, so its sessions are paused and
                    // endReport sends the pause time rather than this time.
                    endReport(session.getType(), String.valueOf(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Sends one periodic duration; a reply with a non-zero errorno counts toward ending the
     * session, while any other parsed reply resets the count. Cached entries pass an empty type,
     * so their failures are never counted.
     */
    public void reportDuration(final String type, final String behaviorId, final String duration, final String durationRecordAt) {
        sendDurationReport(behaviorId, duration, durationRecordAt, new HttpCallback(false) {
            @Override
            public void onResponse(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    synchronized (this) {
                        int errorNo = jsonObject.optInt("errorno");
                        if (errorNo != 0 && StringUtils.allNotEmpty(type)) {
                            recordEndAttempt(type);
                        } else {
                            reportCounts.remove(type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(LogUtils.getExceptionInfo(e));
                }
            }
        });
    }

    // Ends the session once reporting has failed more than MAX_END_ATTEMPTS times
    private void recordEndAttempt(String type) {
        try {

            // Example: the first failure stores 1, the second stores 2 and returns, and the third
            // stores 3, which exceeds MAX_END_ATTEMPTS, so the session ends.
            if (!reportCounts.containsKey(type)) {
                reportCounts.put(type, 1);
                return;
            }

            Integer reportCount = reportCounts.get(type);
            reportCounts.put(type, ++reportCount);

            if (reportCount <= MAX_END_ATTEMPTS) return;

            final BehaviorSession reportSession = getSession(type);
            if (reportSession != null) {
                // The session ends without a final report; the last successful periodic duration
                // stays the latest one sent.
                endSession(type);
                reportCounts.remove(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Returns null for a blank type or a type with no session; an exception is logged and also
     * gives null.
     */
    public BehaviorSession getSession(String type) {
        try {
            synchronized (this) {
                if (StringUtils.isBlank(type)) return null;
                if (sessions.containsKey(type)) {
                    return sessions.get(type);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

        return null;
    }

    // Uses the smallest non-zero level of all sessions as the flush interval
    private void updateTimerLevel() {
        try {
            // With no sessions left, the flush timer is cancelled but flushLevel is kept. A
            // later session with the same level then restarts the old timer instead of building a
            // new one.
            if (sessions.size() == 0) {
                CountDownTimer temp = timer;
                if (temp != null) {
                    temp.cancel();
                }
                return;
            }
            // Example: levels 0, 30 and 10 give 10; if every level is 0, the result stays 0 and no
            // flush timer is built.
            int level = 0;
            for (String type : sessions.keySet()) {
                int sessionLevel = sessions.get(type).getLevel();
                if (sessionLevel != 0 && (level == 0 || level > sessionLevel)) {
                    level = sessionLevel;
                }
            }

            // Only a changed level rebuilds the timer, through the handler; an unchanged level
            // just calls start on the existing timer.
            if (flushLevel != level) {
                flushLevel = level;
                scheduleFlush();
            } else {
                if (timer != null) {
                    timer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Posts ReportScheduler to the AppUtils handler, so the flush timer is built on that handler's
     * thread and its callbacks run there.
     */
    private void scheduleFlush() {
        try {
            AppUtils.getHandler().post(new ReportScheduler(this));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * Caches one entry per session, with its id, accumulated duration and the current time, for
     * restoreCachedSessions to send later; a null or empty map removes the cache at once.
     */
    void persistSessions(HashMap<String, BehaviorSession> sessions) {
        if (sessions == null || sessions.size() == 0) {
            prefs.edit().remove(CACHE_KEY).apply();
            return;
        }
        // Filled on the pool thread, not here.
        ArrayList<Map<String, String>> cacheList = new ArrayList<>();
        // The pool thread reads a copy taken here, not the live map that begins and ends change.
        HashMap<String, BehaviorSession> snapshot = new HashMap<>(sessions);
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String type : snapshot.keySet()) {
                        Map<String, String> paramMap = new HashMap<>(2);
                        BehaviorSession session = snapshot.get(type);
                        if (session == null) {
                            // A null session ends the loop early, and the entries gathered so far
                            // are still written.
                            return;
                        }
                        paramMap.put(BEHAVIOR_ID_KEY, session.getId());
                        paramMap.put(DURATION_KEY, session.getDurationString());
                        // The record time is when the pool thread writes the entry, not when the
                        // duration was last counted.
                        paramMap.put(DURATION_RECORD_AT_KEY, String.valueOf(System.currentTimeMillis()));

                        cacheList.add(paramMap);
                    }
                    SharedPreferences.Editor editor;
                    if (cacheList.size() > 0) {
                        // Each map becomes one JSON object holding the three string fields.
                        JSONArray cacheArray = new JSONArray(cacheList);
                        String cacheStr = cacheArray.toString();
                        editor = prefs.edit().putString(CACHE_KEY, cacheStr);
                    } else {
                        editor = prefs.edit().remove(CACHE_KEY);
                    }
                    // The whole cache value is replaced, so only the newest snapshot is kept.
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(LogUtils.getExceptionInfo(e));
                }
            }
        });
    }

    /**
     * Sends each cached duration once from a pool thread, removing the cache before sending, so a
     * failed send is not tried again from the cache.
     */
    public void restoreCachedSessions() {
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheStr = prefs.getString(CACHE_KEY, "");
                    if (StringUtils.isBlank(cacheStr)) return;
                    List<BehaviorCacheEntry> cacheList = JsonParseUtils.fromJsonList(cacheStr, BehaviorCacheEntry.class);
                    prefs.edit().remove(CACHE_KEY).apply();
                    if (cacheList == null || cacheList.size() == 0) {
                        return;
                    }
                    for (BehaviorCacheEntry entry : cacheList) {
                        // No session is looked up; the cached behavior id alone identifies what is
                        // reported.
                        reportDuration("", entry.behaviorId, entry.duration, entry.durationRecordAt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(LogUtils.getExceptionInfo(e));
                }
            }
        });
    }

    /**
     * Builds the begin parameters: a missing mid, group id or related id is sent as "0", and
     * initTime, which beginSession fills from sessionTag, and extendData are added only when
     * present.
     */
    private void sendBeginRequest(String groupId, String behaviorType, String typeRelateId, String beginTime, String behaviorSource, String initTime, Map<String, String> extendData, HttpCallback httpCallback) {
        try {
            String url = ApiEndpoints.BASE_URL + "/v1/behaviorDuration/begin";
            String mid = StringUtils.hasAnyEmpty(AppInfo.getInstance().mid) ? "0" : AppInfo.getInstance().mid;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("mid", mid);
            paramMap.put("behaviorType", behaviorType); // 行为类型
            paramMap.put("behaviorBeginAt", beginTime); // 行为开始时间
            paramMap.put("ngid", StringUtils.allNotEmpty(groupId) ? groupId : "0");
            paramMap.put("typeRelateId", StringUtils.allNotEmpty(typeRelateId) ? typeRelateId : "0");
            paramMap.put("behaviorSource", behaviorSource);
            if (StringUtils.allNotEmpty(initTime)) {
                paramMap.put("initTime", initTime);
            }
            if (extendData != null) {
                // extendData travels as one URL-encoded string inside a single parameter.
                String extends_params = encodeParams(extendData);
                paramMap.put("extendData", extends_params);
            }
            // The url is added after the map has passed through RequestSigner, so the signing step
            // never sees it.
            Map<String, String> params_verify = new RequestSigner().signMode23(paramMap);
            params_verify.put("url", url);
            X7HttpClient httpClient = new X7HttpClient();
            httpClient.requestGet(-1, params_verify, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }

    }

    /**
     * Same request shape as the begin request: mid defaults to "0", the map goes through
     * RequestSigner, and the url is added afterwards.
     */
    private void sendDurationReport(String behaviorId, String duration, String durationRecordAt, HttpCallback httpCallback) {
        try {
            String url = ApiEndpoints.BASE_URL + "/v1/behaviorDuration/report";
            String mid = StringUtils.hasAnyEmpty(AppInfo.getInstance().mid) ? "0" : AppInfo.getInstance().mid;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("mid", mid);
            paramMap.put(BEHAVIOR_ID_KEY, behaviorId);
            paramMap.put(DURATION_KEY, duration);
            paramMap.put(DURATION_RECORD_AT_KEY, durationRecordAt); // 记录时间
            Map<String, String> params_verify = new RequestSigner().signMode23(paramMap);
            params_verify.put("url", url);
            X7HttpClient httpClient = new X7HttpClient();
            httpClient.requestGet(-1, params_verify, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getExceptionInfo(e));
        }
    }

    // Builds a URL-encoded key=value&... string, skipping "cache_key"
    private String encodeParams(Map<String, String> map) {
        ArrayList<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        String extends_params = "";
        try {
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<String, String> entry = entries.get(i);
                if (entry.getKey() == null) continue;
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                // A blank value is encoded as an empty string.
                String value = URLEncoder.encode(StringUtils.isBlank(entry.getValue()) ? "" : entry.getValue(), "UTF-8");
                // The check uses the encoded key, which for "cache_key" is the same text.
                if ("cache_key".equals(key)) continue;
                // No "&" comes before the first entry, or before the second when the first was the
                // skipped cache_key. Example: entries a=1 then b="x y" give "a=1&b=x+y".
                if (i == 0) {
                    extends_params = extends_params + key + "=" + value;
                } else if (i == 1) {
                    if ("cache_key".equals(entries.get(0).getKey())) {
                        extends_params = extends_params + key + "=" + value;
                    } else {
                        extends_params = extends_params + "&" + key + "=" + value;
                    }
                } else {
                    extends_params = extends_params + "&" + key + "=" + value;
                }
            }
        } catch (Exception e) {
            // On an encoding error, the string built so far is returned.
            LogUtils.d("异常：e90：" + LogUtils.getExceptionInfo(e));
        }
        return extends_params;
    }

    /**
     * Package-level access that lets ReportScheduler and ReportCountdown share the flush timer and
     * the session map.
     */
    CountDownTimer getTimer() {
        return timer;
    }

    void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    int getFlushLevel() {
        return flushLevel;
    }

    /**
     * Returns the live map, not a copy; persistSessions copies it before passing it to another
     * thread.
     */
    HashMap<String, BehaviorSession> getSessions() {
        return sessions;
    }
}
