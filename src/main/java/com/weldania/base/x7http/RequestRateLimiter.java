/*
 * Counts calls per URL within a window of windowSeconds and tells the caller to skip a call once
 * the count in the current window exceeds maxRequests. Each URL maps to a small map of window
 * start, last call time and count. needIgnoreThisRequest reads and updates it under the instance
 * lock, starting a fresh window for a new URL, for missing or out-of-order stored values, or when
 * the gap since the last call exceeds the window.
 */
package com.weldania.base.x7http;

import com.dralafen.base.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求频率限制
 */

public class RequestRateLimiter {
    private int windowSeconds = 60; // 时间窗口（秒）
    private int maxRequests = 60;       // 接口允许的最大调用次数

    private static RequestRateLimiter instance;
    public static final String KEY_START_TIMESTAMP = "startTimestamp";  // 时间窗口的起始调用时间戳
    public static final String KEY_LAST_TIMESTAMP = "lastTimestamp";    // 最近一次调用的时间戳
    public static final String KEY_REQUEST_TIMES = "requestTimes";      // 时间窗口内的调用次数
    /**
     * key:注册接口地址
     * value:HashMap<String, Long> 的key值请参考上面三个变量含义
     */
    private final ConcurrentHashMap<String, HashMap<String, Long>> urlInfoMap = new ConcurrentHashMap<>();

    /**
     * Synchronizes on every call, so every caller gets the one instance.
     */
    public static RequestRateLimiter getInstance() {
        synchronized (RequestRateLimiter.class) {
            if (instance == null) {
                instance = new RequestRateLimiter();
            }
            return instance;
        }
    }

    private RequestRateLimiter() {
    }


    /**
     * 记录本次时间到urlInfoMap
     *
     * @param url
     * @param timeMillis
     */
    private void startNewWindow(String url, long timeMillis) {
        try {
            // Replaces any entry for the URL, counting the current call as the first in the
            // window.
            HashMap<String, Long> hashMap = new HashMap<>();
            hashMap.put(KEY_START_TIMESTAMP, timeMillis);
            hashMap.put(KEY_LAST_TIMESTAMP, timeMillis);
            hashMap.put(KEY_REQUEST_TIMES, 1L);
            urlInfoMap.put(url, hashMap);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }

    }

    /**
     * 判断一个请求是否需要忽略
     *
     * @param url            接口
     * @param currentTimeMs 记录本次调用
     * @return true 该请求在忽略范围中
     */
    public synchronized boolean needIgnoreThisRequest(String url, long currentTimeMs) {
        try {
            //1.若urlInfoMap里没有这个url的信息，就记录一条信息，并返回false
            if (!urlInfoMap.containsKey(url)) {
                startNewWindow(url, currentTimeMs);
                return false;
            }
            //2.若urlInfoMap里有这个url，但对应的信息为空，记录本次调用
            HashMap<String, Long> hashMap = urlInfoMap.get(url);
            if (hashMap == null) {
                startNewWindow(url, currentTimeMs);
                return false;
            }
            LogUtils.logDebug("Lrr needIgnoreThisRequest:urlInfoMap:"+hashMap);

            //3.本次调用url的信息只要有一个不正确，那就判定为不忽略
            Long startTimestamp = hashMap.get(KEY_START_TIMESTAMP);
            Long lastTimestamp = hashMap.get(KEY_LAST_TIMESTAMP);
            Long requestTimes = hashMap.get(KEY_REQUEST_TIMES);
            // The gap is measured in whole seconds by integer division, so with windowSeconds 60 a
            // reset needs at least 61000 ms since the last call; a 60999 ms gap gives 60 and does
            // not reset.
            if (startTimestamp == null ||
                    lastTimestamp == null ||
                    requestTimes == null ||
                    lastTimestamp - startTimestamp < 0 ||
                    currentTimeMs - startTimestamp < 0 ||
                    (currentTimeMs - lastTimestamp)/1000 > windowSeconds) {
                hashMap.put(KEY_START_TIMESTAMP, currentTimeMs);
                hashMap.put(KEY_LAST_TIMESTAMP, currentTimeMs);
                hashMap.put(KEY_REQUEST_TIMES, 1L);
                LogUtils.logDebug("Lrr 当前接口urlInfoMap中的数据有误，或者本次调用距上一次调用间隔已超过限制周期" + ":" + "url" + url + " --- timestamp:" + currentTimeMs );
                return false;
            }

            //4.若此url的调用超限了，判定为需要忽略，并存储前一次[超时/超限/忽略]调用
            //4.1.判断时间，若已经超过规定时间，判定为不忽略的同时，将前一条信息清零，并记录本次调用作为新的开始。
            if (((int) ((currentTimeMs - startTimestamp)/1000)) > windowSeconds) {
                // The window slides to begin at the previous call, which with this call makes a
                // count of 2; start 0 s, last 50 s and now 70 s give start 50 s, count 2, allowed.
                hashMap.put(KEY_START_TIMESTAMP, lastTimestamp);
                hashMap.put(KEY_LAST_TIMESTAMP, currentTimeMs);
                hashMap.put(KEY_REQUEST_TIMES, 2L);//上次的一次，与本次第一次调用
                LogUtils.logDebug("Lrr "+"本此调用距首次调用超过限制周期(但本次调用距上一次调用间隔未超过限制周期):" + "url" + url + " --- timestamp:" + currentTimeMs );
                return false;
            }
            //4.2.判断忽略与否，并更新信息。 currentTimeMs - startTimestamp <= windowMs 在window范围内
            hashMap.put(KEY_LAST_TIMESTAMP, currentTimeMs);
            // Refused calls are still counted and move the last timestamp, so steady retries
            // inside the window stay refused until the window test above slides it.
            Long currentCount = requestTimes + 1;
            hashMap.put(KEY_REQUEST_TIMES, currentCount);
            if (currentCount > maxRequests) {
                LogUtils.logError(
                        "接口在"+windowSeconds+"秒内，调用次数超过"+maxRequests+"次，已屏蔽此次调用。" + "Url:" + url);
            }
            // With the defaults of 60 and 60, calls 1 to 60 in a window pass and the 61st returns
            // true.
            return currentCount > maxRequests;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        // Any exception lets the request through.
        return false;
    }

    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
    }
}
