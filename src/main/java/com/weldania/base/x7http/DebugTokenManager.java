/*
 * Keeps one debug access token, with its header name and expiry, loaded from shared preferences
 * when the singleton is first built. applyDebugUrl and setToken replace the values and write all
 * four back to preferences. The addAuthHeader overloads attach the token to an OkHttp request
 * builder or an HttpURLConnection only while it is unexpired and both name and value are
 * non-blank.
 */
package com.weldania.base.x7http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.StringUtils;

import java.net.HttpURLConnection;

import okhttp3.Request;

public class DebugTokenManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DebugTokenManager instance;
    private static final String DEBUG_URL_PREFIX = "x7sy://set-debug-token?";
    private static final String EXPIRE_KEY = "expireAt"; // token失效时间
    private static final String TTL_KEY = "ttl"; // 距离失效时间（秒）
    private static final String TOKEN_NAME_KEY = "tokenName"; // 令牌名称（请求头名）
    private static final String TOKEN_KEY = "token"; // 分配的令牌值

    private long expireAt;  // 令牌失效时间（秒）
    private int ttl;        // 失效剩秒（秒）
    private String tokenName;
    private String token;

    public static DebugTokenManager getInstance() {
        if (instance == null) {
            synchronized (DebugTokenManager.class) {
                if (instance == null) {
                    instance = new DebugTokenManager();
                }
            }
        }
        return instance;
    }

    private DebugTokenManager() {
        SharedPreferences sp = AppUtils.getSharedPreferences();
        tokenName = sp.getString(TOKEN_NAME_KEY, "");
        token = sp.getString(TOKEN_KEY, "");
        // Defaults of 0 mean a manager with nothing stored counts as expired, so addAuthHeader
        // adds nothing.
        expireAt = sp.getLong(EXPIRE_KEY, 0);
        ttl = sp.getInt(TTL_KEY, 0);
    }

    /**
     * 设置测试模式下的访问令牌
     * @param url
     */
    public void applyDebugUrl(String url) {
        if (url.contains(DEBUG_URL_PREFIX)) {
            url = url.replace(DEBUG_URL_PREFIX, "");
            String[] arry = url.split("&");
            for (int i = 0, size = arry.length; i < size; i++) {
                String[] data = arry[i].split("=");
                if (data.length < 2) {
                    continue;
                }
                if (TextUtils.equals(data[0], EXPIRE_KEY)) {
                    expireAt = Long.parseLong(data[1]);
                }
                if (TextUtils.equals(data[0], TOKEN_NAME_KEY)) {
                    tokenName = data[1];
                }
                if (TextUtils.equals(data[0], TOKEN_KEY)) {
                    token = data[1];
                }
                if (TextUtils.equals(data[0], TTL_KEY)) {
                    ttl = Integer.parseInt(data[1]);
                }
            }
        }
        // Runs even when the prefix is absent, writing the current values back unchanged.
        AppUtils.getSharedPreferences().edit()
                .putString(TOKEN_NAME_KEY, tokenName)
                .putString(TOKEN_KEY, token)
                .putLong(EXPIRE_KEY, expireAt)
                .putInt(TTL_KEY, ttl)
                .apply();
    }

    public boolean setToken(String expireAtStr, String tokenName, String token) {
        try {
            // Parsed first, so a bad number returns false with no field changed; ttl is not a
            // parameter and its current value is written back as is.
            this.expireAt = Long.parseLong(expireAtStr);
            this.tokenName = tokenName;
            this.token = token;
            AppUtils.getSharedPreferences().edit()
                    .putString(TOKEN_NAME_KEY, tokenName)
                    .putString(TOKEN_KEY, token)
                    .putLong(EXPIRE_KEY, expireAt)
                    .putInt(TTL_KEY, ttl)
                    .apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
            return false;
        }
    }

    /**
     * 若有token，则将token加入请求头
     *
     * @param builder
     */
    public void addAuthHeader(Request.Builder builder) {
        // expireAt is in seconds and is scaled to milliseconds before comparing; with expireAt 100
        // the header is added only until the clock passes 100000 ms.
        if (System.currentTimeMillis() > expireAt * 1000L) {
            return;
        }
        if (StringUtils.isBlank(token)|| StringUtils.isBlank(tokenName)) {
            return;
        }
        builder.addHeader(tokenName, token);
    }

    /**
     * 若有token，则将token加入请求头
     *
     * @param connection
     */
    public void addAuthHeader(HttpURLConnection connection) {
        // Same expiry and blank checks as the OkHttp overload.
        if (System.currentTimeMillis() > expireAt * 1000L) {
            return;
        }
        if (StringUtils.isBlank(token)|| StringUtils.isBlank(tokenName)) {
            return;
        }
        connection.addRequestProperty(tokenName, token);
    }
}
