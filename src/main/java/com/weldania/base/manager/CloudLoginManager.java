/*
 * Holds the login state of a cloud-phone game session and turns it into HTTP request headers.
 * Login data comes either from a local JSON file (loadLoginDataFromCloudDevice via
 * readLocalConfig) or from a caller-supplied string (loginFromMessage). Both paths feed
 * parseLoginInfo, which unwraps a nested token JSON into fields and derives appId and appVersion
 * from the User-Agent. addAuthHeaders then puts the token and cloud flag on OkHttp requests. All
 * state lives in one lazily created singleton, and fields keep their earlier values when a later
 * parse returns early.
 */
package com.weldania.base.manager;

import android.util.Log;

import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;
import com.dralafen.base.utils.ToastUtils2;

import app.header.RequestHeaders;
import app.storage.FileUtils;
import app.storage.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

// 云手机
public class CloudLoginManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CloudLoginManager instance;

    private CloudLoginManager() {
    }

    public static final String VERIFY_LOGIN_PATH = "/v1/cloud-game/verify-login";

    public static CloudLoginManager getInstance() {
        if (instance == null) {
            synchronized (CloudLoginManager.class) {
                if (instance == null) {
                    instance = new CloudLoginManager();
                }
            }
        }
        return instance;
    }

    public static final String APK_INFO_FILE = "apkinfos.json";
    public static final String PARAMS_CONFIG_FILE = "base_params_config_sq.json";
    public static final String CLIENT_SOURCE_HEADER = "client-source";
    public static final String X7_HEADER = "X7-Header";

    private boolean enabled = false;
    private boolean fromParamsFile = false;
    private boolean fromApkInfo = false;
    private String userAgent = "";
    private String userAgentAlt = "";
    private String token = "";
    /**
     * Defaults to 1, but parseLoginInfo overwrites it with optInt, which yields 0 when the key is
     * absent.
     */
    private int cloudMobileFlag = 1;
    private String appId = "";
    private String appVersion = "";
    private String loginData;
    private String loginJson;
    private String loginPhone;
    private boolean useTestDevice;
    private boolean foreign;
    private String areaCode;
    private int language;
    private String i18n;
    private String headJsonEncoding;
    private int speed;
    private String avatar;
    private boolean onHook;

    private String appVersionName;

    /**
     * loginData must be JSON whose "token" field is itself a JSON string. A blank loginData or
     * blank token returns early and leaves every field unchanged. Malformed JSON throws
     * JSONException to the caller, which catches it. Missing keys become "", 0 or false through
     * the opt* getters.
     */
    private void parseLoginInfo() throws JSONException {
        Log.e("lmc", "拿到了GameInfo信息");
        if (StringUtils.isBlank(loginData)) return;
        loginJson = new JSONObject(loginData).optString("token");
        if (StringUtils.isBlank(loginJson)) return;
        JSONObject tokenObject = new JSONObject(loginJson);
        userAgent = tokenObject.optString("User-Agent");
        token = tokenObject.optString("token");
        cloudMobileFlag = tokenObject.optInt("Is-Cloud-Mobile-Game");
        loginPhone = tokenObject.optString("LOGIN_PHONE");
        Log.e("lmc", "拿到了UA信息为");
        Log.e("lmc", "拿到了token信息为");
        Log.e("lmc", "拿到了标志信息为");
        Log.e("lmc", "拿到的phone信息为:" + loginPhone);
        Log.e("lmc", "测试远程仓库:" + loginPhone);
        foreign = tokenObject.optBoolean("is_foreign");
        areaCode = tokenObject.optString("area_code");
        language = tokenObject.optInt("language");
        i18n = tokenObject.optString("i18n");
        Log.e("zb", "拿到的地区码信息为:" + areaCode);
        Log.e("zb", "拿到的语言信息为(1为简体,2为繁体):" + language);
        Log.e("zb", "拿到的版本是否为海外版:" + foreign);
        Log.e("zb", "拿到的i18n信息为:" + i18n);
        headJsonEncoding = tokenObject.optString("headJsonEncoding");
        Log.e("ljy", "拿到的头信息为:" + headJsonEncoding);
        speed = tokenObject.optInt("speed");
        Log.e("wz", "拿到了倍速信息为" + speed);
        // The User-Agent is rewritten before it is split, so appId and appVersion come from the
        // rewritten string. With an empty UA, both keep their previous values.
        if (StringUtils.allNotEmpty(userAgent)) {
            rewriteUserAgentVersion();
            parseUserAgentSegments();
        }
        avatar = tokenObject.optString("avatar");
        LogUtils.d("wz--拿到了头像信息为" + avatar);
        onHook = tokenObject.optBoolean("isOnHook");
        Log.e("wz", "拿到了isOnHook信息为"+onHook);
        //版本name
        appVersionName = tokenObject.optString("appVersionName");
        Log.e("wz", "拿到了appVersionName信息为"+appVersionName);

    }

    // 替换UA中第一段与第二段斜杠之间的版本号
    private void rewriteUserAgentVersion() {
        // Example: in "SDK/1.0/Android" the slashes sit at 3 and 7, so version is "1.0".
        // String.replace swaps every occurrence of that text, not only the one between the
        // slashes. userAgentAlt is computed first, so both results come from the same original
        // string.
        int firstSlash = userAgent.indexOf("/");
        int secondSlash = userAgent.indexOf("/", firstSlash + 1);
        if (firstSlash > -1 && secondSlash > -1) {
            String version = userAgent.substring(firstSlash + 1, secondSlash);
            userAgentAlt = userAgent.replace(version, RequestHeaders.getLatestVersion());
            userAgent = userAgent.replace(version, RequestHeaders.getPluginVersion());
        }
    }

    private void parseUserAgentSegments() {
        String[] segments = userAgent.split("/");
        // Eight or more segments use the fixed positions 6 and 7; the test-device UA splits into
        // exactly 8 parts, so it yields its last two. Shorter strings with at least two parts take
        // the last two, and a single segment leaves both fields as they were.
        if (segments.length >= 8) {
            appId = segments[6];
            appVersion = segments[7];
        } else if (segments.length >= 2) {
            appId = segments[segments.length - 2];
            appVersion = segments[segments.length - 1];
        }
    }

    /**
     * Both callers run this before parseLoginInfo. Real login data with a non-blank token
     * therefore overrides these values, while blank data leaves them in place.
     */
    private void applyTestDevice() {
        userAgent = "SMSDK/6.41.1/Android/10/phone/HW_CLOUD_PHONE/91bb56dadc3b8eff6c0d694fd83b1941/f34255f4e8a76e76a04929fae88024e4";
        rewriteUserAgentVersion();
        parseUserAgentSegments();
        cloudMobileFlag = 1;
        token = "user-token";
    }

    public void loadLoginDataFromCloudDevice() {
        try {
            if (useTestDevice) {
                applyTestDevice();
            }
            // readLocalConfig can return null (no file has content) or "" (the read failed). Both
            // are passed on to the isBlank check in parseLoginInfo.
            loginData = readLocalConfig();
            parseLoginInfo();
        } catch (Exception e) {
            LogUtils.d(LogUtils.getStackTraceString(e));
            Log.e("lmc", "getLoginDataFromCloudDevice方法出错");
            ToastUtils2.showToast("getLoginDataFromCloudDevice方法出错");
        }
    }

    public void loginFromMessage(String loginData) {
        try {
            if (useTestDevice) {
                applyTestDevice();
            }
            this.loginData = loginData;
            parseLoginInfo();
        } catch (Exception e) {
            LogUtils.d(LogUtils.getStackTraceString(e));
            Log.e("zb", "getLoginDataFromMessage方法出错");
            ToastUtils2.showToast("getLoginDataFromMessage方法出错");
        }
    }

    /**
     * Prefers the params config file in the app files dir and falls back to the apk info file in
     * the external app dir. File.length() is 0 for a missing file, so a missing file and an empty
     * one are treated alike. Lines are joined without separators. The flag for the chosen file is
     * set, but the other flag is never cleared.
     */
    public String readLocalConfig() {
        FileInputStream inputStream = null;
        try {
            File configFile = new File(FileUtils.getAppFilesDir(), PARAMS_CONFIG_FILE);
            File apkInfoFile = new File(FileUtils.getExternalAppDir(), APK_INFO_FILE);
            if (configFile.length() <= 0) {
                if (apkInfoFile.length() <= 0) return null;
                inputStream = new FileInputStream(apkInfoFile);
                fromApkInfo = true;
            } else {
                inputStream = new FileInputStream(configFile);
                fromParamsFile = true;
            }
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while (null != (line = bufferedReader.readLine())) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.d(LogUtils.getStackTraceString(e));
            return "";
        } finally {
            // Runs on every path, including the early return, where inputStream is still null.
            IoUtils.closeQuietly(inputStream);
        }
    }

    public HttpURLConnection prepareConnection(HttpURLConnection connection) {
        return connection;
    }

    /**
     * Before any login has been parsed, token is "" and the flag is 1, and those are the values
     * sent.
     */
    public Request.Builder addAuthHeaders(Request.Builder builder) {
        builder.addHeader("Cmg-Login-Token", token);
        builder.addHeader("Is-Cloud-Mobile-Game", cloudMobileFlag + "");
        return builder;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFromParamsFile() {
        return fromParamsFile;
    }

    public void setFromParamsFile(boolean fromParamsFile) {
        this.fromParamsFile = fromParamsFile;
    }

    public boolean isFromApkInfo() {
        return fromApkInfo;
    }

    public void setFromApkInfo(boolean fromApkInfo) {
        this.fromApkInfo = fromApkInfo;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserAgentAlt() {
        return userAgentAlt;
    }

    public void setUseTestDevice(boolean useTestDevice) {
        this.useTestDevice = useTestDevice;
    }

    /**
     * Falls back to "" whenever StringUtils.allNotEmpty rejects loginPhone, for example while it
     * is still null before any parse.
     */
    public String getLoginPhone() {
        return StringUtils.allNotEmpty(loginPhone) ? loginPhone : "";
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public String getLoginData() {
        return loginData;
    }

    public String getLoginJson() {
        return loginJson;
    }

    public String getToken() {
        return token;
    }

    public boolean isForeign() {
        return foreign;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getLanguage() {
        return language;
    }

    public String getI18n() {
        return i18n;
    }

    public String getHeadJsonEncoding() {
        return headJsonEncoding;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Re-parses loginJson on every call instead of caching the result. Any exception while parsing
     * yields 0, and a missing key also gives 0 through optInt.
     */
    public int getClientSource() {
        int clientSource;
        try {
            clientSource = new JSONObject(loginJson)
                    .optInt("clientSource");
        } catch (Exception e) {
            LogUtils.d(LogUtils.getStackTraceString(e));
            clientSource = 0;
        }
        return clientSource;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isOnHook() {
        return onHook;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

}
