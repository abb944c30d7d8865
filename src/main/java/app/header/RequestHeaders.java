/*
 * Builds the identity headers attached to outgoing OkHttp requests and caches them in static
 * fields: a User-Agent string, an "x7sy-dev" key=value string carrying an MD5 sign, and a JWT
 * token header. Device ids are fetched lazily from UuidManager and DeviceInfo, and when
 * CloudLoginManager is enabled its values replace several of them. Most entry points call
 * ensureInitialized first; the first time UuidManager.hasStoragePermission() returns false, every
 * cached id and header is cleared once so they are rebuilt. The User-Agent variant depends on
 * useLocal and the package name, and SDK builds read their version and region from asset property
 * files and channel data.
 */
package app.header;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.weldania.base.constant.PrivateKeyOrConstant;
import app.AppInfo;
import com.weldania.base.manager.CloudLoginManager;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.AssetUtils;
import com.dralafen.base.utils.BrandUtils;
import com.dralafen.base.utils.FileCache;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParseUtils;
import com.weldania.base.x7http.Md5Utils;
import com.weldania.base.x7http.uuid.emulatordetect.EmulatorDetector;

import entity.ChannelEntry;
import app.check.MarketAppChecker;

import java.util.Properties;

import okhttp3.Request;

public class RequestHeaders {
    private static final int flag = 0;
    private static String userAgent = "";
    /**
     * Holds the User-Agent built by buildSdkUserAgent(true), kept apart from userAgent so the test
     * variant never overwrites the normal one.
     */
    private static String sdkHeaderCache = "";
    /**
     * Cached "x7sy-dev" value. An empty value makes addHeaders rebuild it; setTgid and resetCaches
     * empty it.
     */
    private static String x7syDevHeader = "";
    private static String md5Uuid;
    private static String hljUuid;
    private static String tgid="";
    private static String secondUuid;
    /**
     * While hasStoragePermission() keeps returning true, each ensureInitialized call asks again.
     * The first false result clears the caches once and stops further checks.
     */
    private static boolean needRetry = true;
    /**
     * Filled once from EmulatorDetector by buildX7syDevHeader. resetCaches does not clear it.
     */
    private static String emulatorState;

    private static boolean useLocal=false;

    public  static final String internationalPackage = "com.weldania.x7market.internation1";
    public  static final String enabledValue="1";

    /**
     * Sent as packtask_id in both the signed string and the header. It defaults to "0".
     */
    private static String packtaskId = "0";

    /**
     * Emptying the cached header makes the next addHeaders rebuild it, so the new tgid reaches
     * both the sign input and the header.
     */
    public static void setTgid(String tgid) {
        RequestHeaders.tgid = tgid;
        RequestHeaders.x7syDevHeader = "";
    }

    public static String getUuid() {
        return getHljUuid();
    }

    /**
     * Joins ANDROID_ID, or Build.SERIAL when that is empty, with the IMEI. When the IMEI is empty,
     * UuidManager's device fingerprint is used instead. Any failure while joining is logged and
     * leaves the result empty.
     */
    public static String getDeviceId2() {
        ensureInitialized();
        String imei = "";
        try {
            // getDeviceId is only tried below Android Q. On Q and later, or on any exception, imei
            // stays empty and the fingerprint replaces it further down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            imei = "";
        }
        String androidID = Settings.System.getString(AppUtils.getContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

        String devicesFingerPrint = UuidManager.buildDeviceFingerprint();
        String serial = Build.SERIAL;
        String deviceId2 = "";
        try {
            if (StringUtils.isAnyEmpty(androidID) && !StringUtils.isAnyEmpty(serial)) {
                androidID = serial;
            }
            if (StringUtils.isAnyEmpty(imei)) {
                imei = devicesFingerPrint;
            }
            deviceId2 = androidID + imei;
            // Values of 33 chars or more are cut to their first 31 chars. For example, a 16-char
            // id plus a 17-char IMEI gives 33 chars, which becomes 31; a 32-char value is kept
            // whole.
            if (!StringUtils.isAnyEmpty(deviceId2) && deviceId2.length() >= 33) {
                deviceId2 = deviceId2.substring(0, 31);
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return deviceId2;
    }


    public static String getUserAgent() {
        return userAgent;
    }


    /**
     * Adds User-Agent, x7sy-dev and JWT-Encoding to the builder and returns the same builder. The
     * User-Agent is re-resolved when it is empty, or when hljUuid is empty or equals
     * UuidManager.invalidValue. Building the suffix calls getHljUuid, which refreshes that field.
     */
    public static Request.Builder addHeaders(Request.Builder builder) {
        ensureInitialized();
        if (StringUtils.hasAnyEmpty(userAgent, hljUuid) || UuidManager.invalidValue.equals(hljUuid)) {
            userAgent = resolveUserAgent();
        }
        builder.addHeader("User-Agent", userAgent);
        if (StringUtils.hasAnyEmpty(x7syDevHeader)) {
            x7syDevHeader = buildX7syDevHeader();
        }
        builder.addHeader("x7sy-dev", x7syDevHeader);
        // The token comes from the "sp_x7_userLoginToken" preference first, then from
        // FileCache.switchInfo.loginToken. When both are empty, the header is still sent with an
        // empty value.
        String userToken = AppUtils.getSharedPreferences().getString("sp_x7_userLoginToken", "");
        if (StringUtils.hasAnyEmpty(userToken)) {
            userToken = FileCache.switchInfo.loginToken;
            if (StringUtils.hasAnyEmpty(userToken)) {
                userToken = "";
            }
        }

        builder.addHeader("JWT-Encoding", userToken);
        return builder;
    }


    /**
     * Returns the cached userAgent when it is set. Otherwise internationalPackage gets the
     * "X7HWMarket/" prefix and any other package gets "X7Market/", followed by the version name
     * and suffix. Example: "X7Market/1.2/Android/13/phone/Maker_Model/<md5Uuid>/<hljUuid>".
     */
    public static String buildMarketUserAgent() {
        ensureInitialized();
        if (StringUtils.allNotEmpty(userAgent)) {
            return userAgent;
        }
        String versionName = AppInfo.getVersionName(AppUtils.getContext());
        boolean isInternational = internationalPackage.equals(AppUtils.getPackageName3());

        userAgent = (isInternational ? "X7HWMarket/" : "X7Market/") + versionName + buildUserAgentSuffix();
        LogUtils.log("XFP:createHttpParameterForX7:" + userAgent);
        return userAgent;
    }

    /**
     * Unlike its siblings, this method does not call ensureInitialized itself;
     * buildUserAgentSuffix does. The version string ends up as "5.39" from the literal, replacing
     * the name read from AppInfo.
     */
    public static String buildMicroGameUserAgent() {

        if (StringUtils.allNotEmpty(userAgent)) {
            return userAgent;
        }
        String versionName = AppInfo.getVersionName(AppUtils.getContext());
        try {
            versionName = String.valueOf(5.39D);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        userAgent = "X7MicroGame/" + versionName + buildUserAgentSuffix();
        LogUtils.log("XFP:createHttpParaForMicroGame:" + userAgent);
        return userAgent;
    }


    /**
     * isTest picks the cache and the version source. With false, it uses the userAgent cache and
     * getPluginVersion. With true, it uses sdkHeaderCache and getLatestVersion. When cloud login
     * is enabled and both of its user agents are non-empty, the whole string is replaced: the alt
     * value for test, the normal value otherwise. The result is stored only in the cache matching
     * isTest.
     */
    public static String buildSdkUserAgent(boolean isTest) {
        ensureInitialized();

        String latestVersion = "";

        if (StringUtils.allNotEmpty(userAgent) && !isTest) {
            return userAgent;
        }

        if (StringUtils.allNotEmpty(sdkHeaderCache) && isTest) {
            return sdkHeaderCache;
        }

        if (isTest) {
            latestVersion = getLatestVersion();
        } else {
            latestVersion = getPluginVersion();
        }

        // Only a state of 1 gives "HWSDK/". Both 0 and the -1 error value fall to "SMSDK/".
        int isInternate = getInterState();
        String tempUserAgent = (isInternate == 1 ? "HWSDK/" : "SMSDK/") + latestVersion + buildUserAgentSuffix();

        if (CloudLoginManager.getInstance().isEnabled() && StringUtils.allNotEmpty(CloudLoginManager.getInstance().getUserAgentAlt(), CloudLoginManager.getInstance().getUserAgent())) {
            if (isTest) {
                tempUserAgent = CloudLoginManager.getInstance().getUserAgentAlt();
            } else {
                tempUserAgent = CloudLoginManager.getInstance().getUserAgent();
            }
        }

        if (isTest) {
            sdkHeaderCache = tempUserAgent;
        } else {
            userAgent = tempUserAgent;
        }

        LogUtils.log("XFP:createHttpParameterForSdk:" + userAgent);
        return tempUserAgent;
    }

    /**
     * Calling getHljUuid and getMd5 here also fills those cached fields as a side effect.
     */
    private static String buildUserAgentSuffix() {
        ensureInitialized();
        String osVersion = Build.VERSION.RELEASE;
        String brand = Build.MANUFACTURER + "_" + Build.MODEL;
        return buildUserAgentSuffix(osVersion, brand, getHljUuid(), getMd5(), getDeviceType(AppUtils.getContext()));
    }

    /**
     * Parameter order differs from output order. The string is
     * "/Android/{version}/{deviceType}/{model}/{md5Uuid}/{hljUuid}", for example
     * "/Android/14/pad/Maker_ModelX/aa/bb".
     */
    private static String buildUserAgentSuffix(String version, String model, String hljUuid, String md5Uuid, String deviceType) {
        StringBuilder sb = new StringBuilder();
        sb.append("/");
        sb.append("Android");
        sb.append("/");
        sb.append(version);
        sb.append("/");
        sb.append(deviceType);
        sb.append("/");
        sb.append(model);
        sb.append("/");
        sb.append(md5Uuid);
        sb.append("/");
        sb.append(hljUuid);
        return sb.toString();
    }


    /**
     * Returns the cached value when present. Otherwise it gathers the ids, builds a sign input,
     * hashes it with MD5 and caches the resulting header. Under cloud login, uuid becomes the
     * cloud app version, md5Uuid becomes the app id, imei becomes "-1" and oaid becomes empty.
     * tempIdfa picks up the same app version through getSecondUuid.
     */
    public static String buildX7syDevHeader() {
        ensureInitialized();
        if (StringUtils.allNotEmpty(x7syDevHeader)) {
            return x7syDevHeader;
        }
        String imei = DeviceInfo.getImei();
        String uuid = RequestHeaders.getHljUuid();
        String tempIdfa = RequestHeaders.getSecondUuid();
        String oaid = DeviceInfo.getCachedInfo();
        String private_key = PrivateKeyOrConstant.NEW_NET_HEAD_STR();
        String md5Uuid = getMd5Uuid();

        String ua = DeviceInfo.getUserAgent();

        if (CloudLoginManager.getInstance().isEnabled() && StringUtils.allNotEmpty(CloudLoginManager.getInstance().getAppVersion(), CloudLoginManager.getInstance().getAppId())) {
            uuid = CloudLoginManager.getInstance().getAppVersion();
            md5Uuid = CloudLoginManager.getInstance().getAppId();
            imei = "-1";
            oaid = "";
        }
        String tgidParam;
        // With no tgid, the pair is left out entirely rather than sent empty, in both the sign
        // input and the header.
        if (TextUtils.isEmpty(tgid)) {
            tgidParam = "";
        } else {
            tgidParam = "&tgid=" + tgid;
        }

        // Emulator detection runs once per process. Later rebuilds reuse the stored state.
        if (StringUtils.hasAnyEmpty(emulatorState)) {
            EmulatorDetector.getInstance().init(AppUtils.getContext());
            emulatorState = EmulatorDetector.getInstance().getState();
        }

        // 获取系统的信息
        String brand = Build.BRAND;
        String sysType = BrandUtils.getSystemType(brand);
        String sysVersion = BrandUtils.getSystemVersion(brand);
        int heightPixels = DeviceInfo.getScreenHeight();
        int widthPixels = DeviceInfo.getScreenWidth();

        // Pairs are listed in alphabetical key order, and private_key is included although the
        // header leaves it out. Values are joined without URL encoding. Changing any pair, its
        // order or its value changes the MD5 placed in sign.
        String sign1 = "customization_system_type=" + sysType + "&customization_system_version=" + sysVersion + "&heightPixels=" + heightPixels +
                "&idfa=" + uuid + "&imei=" + imei + "&is_simulator=" + emulatorState + "&new_uuid=" + uuid + "&oaid=" + oaid + "&packtask_id=" + packtaskId +
               "&private_key=" + private_key +  "&temp_idfa=" + tempIdfa + tgidParam  +
                "&ua=" + ua + "&uuid=" + md5Uuid + "&widthPixels=" + widthPixels;
        String sign = Md5Utils.md5(sign1);

        // Carries the same pairs as the sign input except private_key, plus sign, in a different
        // order. Its order does not affect the sign.
        x7syDevHeader =
                "oaid=" + oaid +
                        "&imei=" + imei +
                        "&new_uuid=" + uuid +
                        "&uuid=" + md5Uuid +
                        "&is_simulator=" + emulatorState +
                        "&idfa=" + uuid +
                        "&temp_idfa=" + tempIdfa + tgidParam +
                        "&sign=" + sign +
                        "&ua=" + ua +
                        "&packtask_id=" + packtaskId +
                        "&customization_system_type=" + sysType +
                        "&customization_system_version=" + sysVersion +
                        "&heightPixels=" + heightPixels +
                        "&widthPixels=" + widthPixels;

        LogUtils.log("XFP:x7syDev:" + x7syDevHeader);

        return x7syDevHeader;
    }

    public static String getMd5() {
        return getMd5Uuid();
    }

    /**
     * Locks both this class and UuidManager.class. The id is refetched whenever it is empty or
     * equals UuidManager.invalidValue, so a placeholder is replaced on a later call.
     */
    public static synchronized String getMd5Uuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.hasAnyEmpty(md5Uuid) || UuidManager.invalidValue.equals(md5Uuid)) {
                md5Uuid = UuidManager.getInstance().getUid(UuidManager.md5UuidKey);
            }

            return md5Uuid;
        }
    }

    /**
     * After the fetch, a non-empty cloud app version overrides the id. Because the override is
     * stored in hljUuid and is neither empty nor invalid, it stays after cloud login is turned
     * off, until resetCaches clears it.
     */
    public static synchronized String getHljUuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.hasAnyEmpty(hljUuid) || UuidManager.invalidValue.equals(hljUuid)) {
                hljUuid = UuidManager.getInstance().getUid(UuidManager.hljUuidKey);
            }

            if (CloudLoginManager.getInstance().isEnabled()) {
                String appVersion = CloudLoginManager.getInstance().getAppVersion();
                if (StringUtils.allNotEmpty(appVersion)) {
                    hljUuid = appVersion;
                }
            }

            return hljUuid;
        }
    }

    /**
     * Same fetch-and-override pattern as getHljUuid, but the base value comes from
     * UuidManager.getTempIdfaValue.
     */
    public static synchronized String getSecondUuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.hasAnyEmpty(secondUuid) || UuidManager.invalidValue.equals(secondUuid)) {
                secondUuid = UuidManager.getInstance().getTempIdfaValue();
            }

            if (CloudLoginManager.getInstance().isEnabled()) {
                String appVersion = CloudLoginManager.getInstance().getAppVersion();
                if (StringUtils.allNotEmpty(appVersion)) {
                    secondUuid = appVersion;
                }
            }

            return secondUuid;
        }
    }


    /**
     * Screen size LARGE or XLARGE gives "pad", and smaller or undefined sizes give "phone".
     * Enabled cloud login returns "cloudPhone" whatever the size.
     */
    public static String getDeviceType(Context context) {
        int type = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        type = type >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
        if (CloudLoginManager.getInstance().isEnabled()) {
            return "cloudPhone";
        }
        return type != 0 ? "pad" : "phone";
    }



    /**
     * Returns -1 when appConfig.properties does not load. Returns 0 when isInternet is missing,
     * empty or not numeric. Otherwise returns the parsed number.
     */
    public static int getIsInternet() {

        Properties properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "appConfig.properties");

        if (properties == null) {
            return -1;
        }

        String isInternateText = properties.getProperty("isInternet");
        if (StringUtils.isAnyEmpty(isInternateText)) {
            return 0;
        }

        try {
            return Integer.parseInt(isInternateText);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return 0;
        }
    }

    /**
     * A stored "1" gives 1, and any other stored value except "-1" gives 0. The default "-1" calls
     * resolveInterState every time, because the result is not saved here.
     */
    private static int getInterState() {
        String interFlag = AppUtils.getSharedPreferences().getString("save_inter_state", "-1");
        if ("-1".equals(interFlag)) {
            return resolveInterState();
        }

        return "1".equals(interFlag) ? 1 : 0;
    }

    /**
     * Checks run in order. A missing appConfig gives -1. No channel string gives 1 when
     * MarketAppChecker.isOnlyMainMarketInstalled() is true, else 0. A JSON parse failure falls
     * back to the isInternet property. Otherwise the channel's internet field is parsed, so
     * internet "1" gives 1. Any other exception gives 0.
     */
    public static int resolveInterState() {
        try {
            Properties properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "appConfig.properties");

            if (properties == null) {
                LogUtils.logError("请拷入assets 文件件夹中的appConfig.properties 文件");
                return -1;
            }

            String channeStr = "";
            // X7 apps read the channel through AppUtils.getContext(); other apps read it through
            // AppUtils.getInstance().getAppContext().
            if (isX7App()) {
                channeStr = ChannelReaderUtil.getChannel(AppUtils.getContext());
            } else {
                channeStr = ChannelReaderUtil.getChannel(AppUtils.getInstance().getAppContext());
            }

            if (StringUtils.hasAnyEmpty(channeStr)) {
                LogUtils.log("baselib:apk里未写入相关的相关信息：开始读取应用列表来设置sdk的国际国内版本");
                if (MarketAppChecker.isOnlyMainMarketInstalled()) {
                    return 1;//表示海外版本
                } else {
                    return 0;
                }
            }

            ChannelEntry channelConfig;
            try {
                channelConfig = JsonParseUtils.fromJson(channeStr, ChannelEntry.class);
            } catch (Exception e) {
                e.printStackTrace();
                return parseIntOrZero(properties.getProperty("isInternet"));
            }

            return parseIntOrZero(channelConfig.internet);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
            return 0;
        }
    }

    /**
     * Empty or non-numeric input gives 0, so callers cannot tell "absent" from an explicit 0.
     */
    private static int parseIntOrZero(String tmp) {
        if (StringUtils.isAnyEmpty(tmp)) {
            return 0;
        }
        try {
            return Integer.parseInt(tmp);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return 0;
        }
    }


    /**
     * x7PluginConfig.properties wins when it loads, even if its x7LatestVersion key is missing, in
     * which case null is returned. When neither file loads, the fixed "-0.000…" string is
     * returned.
     */
    public static String getPluginVersion() {

        Properties properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "x7PluginConfig.properties");
        if (properties != null) {
            return properties.getProperty("x7LatestVersion");
        }

        properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "appConfig.properties");
        if (properties == null) {
            System.out.print("小七的版本号资源文件配置不全,请对照文档配置");
            return "-0.000000000000000000000000";
        }

        return properties.getProperty("x7LatestVersion");
    }

    /**
     * The CN version comes from asset x7sd.txt. It is replaced by x7VersionForCN when the text is
     * empty or "1", or when its first dot-separated segment is 5 or more; for example "4.2" stays
     * and "5.1" is replaced. When rhVersion is set, the result is "x7LatestVersion(cn)", for
     * example "3.1(4.2)".
     */
    public static String getVersionDisplay() {
        String displayVersionName = "";
        try {

            Properties properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "appConfig.properties");

            if (properties != null) {
                String globalVersion = properties.getProperty("rhVersion");
                String cnVersion = AssetUtils.readAssetChannel(AppUtils.getContext(), "x7sd.txt");
                if (StringUtils.isAnyEmpty(cnVersion) || "1".equals(cnVersion)) {
                    cnVersion = properties.getProperty("x7VersionForCN");
                } else {
                    String[] arr = cnVersion.split("\\.");
                    // A non-numeric first segment throws here. The outer catch then returns
                    // displayVersionName, which is still "".
                    if (Integer.parseInt(arr[0]) >= 5) {
                        cnVersion = properties.getProperty("x7VersionForCN");
                    }
                }

                if (!StringUtils.isAnyEmpty(globalVersion)) {
                    displayVersionName = properties.getProperty("x7LatestVersion") + "(" + cnVersion + ")";
                } else {
                    displayVersionName = cnVersion;
                }

                // An empty CN version nulls the result, so the code below falls back to the raw
                // x7VersionForCN property.
                if(StringUtils.isAnyEmpty(cnVersion)){
                    displayVersionName=null;
                }

            }
            if(!StringUtils.isAnyEmpty(displayVersionName)){
                return displayVersionName;
            }
            if (properties != null) {
                return properties.getProperty("x7VersionForCN");
            }
            System.out.print("小七的版本号资源文件配置不全,请对照文档配置");

            return "-0.000000000000000000000000";
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }

        return displayVersionName;
    }

    /**
     * Returns x7LatestVersion from appConfig.properties, or the fixed "-0.000…" string when the
     * file does not load.
     */
    public static String getLatestVersion() {
        Properties properties = AssetUtils.loadAssetProperties(AppUtils.getContext(), "appConfig.properties");
        getInterState();
        if (properties == null) {
            return "-0.000000000000000000000000";
        }
        return properties.getProperty("x7LatestVersion");
    }

    /**
     * Uses substring matching, so any package name containing one of the three fragments counts as
     * an X7 app.
     */
    public static boolean isX7App() {
        String packageName = AppUtils.getPackageName3();
        return packageName.contains("com.weldania.x7") || packageName.contains("com.netease.nim.uikit") || packageName.contains("com.qihoo.magic.test");
    }

    /**
     * Priority is useLocal, then X7 package, then the non-test SDK agent. All three write the same
     * userAgent field and return it when it is already set, so the first variant built stays until
     * the cache is cleared.
     */
    public static String resolveUserAgent() {

        if(useLocal){
            return buildMicroGameUserAgent();
        }
        if (isX7App()) {
            return buildMarketUserAgent();
        } else {
            return buildSdkUserAgent(false);
        }

    }


    public static void ensureInitialized() {
        if (needRetry) {
            needRetry = UuidManager.hasStoragePermission();
            if (!needRetry) {
                resetCaches();
            }
        }
    }

    /**
     * Clears ids and headers only. emulatorState, tgid, packtaskId and useLocal keep their values.
     */
    public static void resetCaches() {
        hljUuid = "";
        secondUuid = "";
        md5Uuid = "";
        userAgent = "";
        sdkHeaderCache = "";
        x7syDevHeader = "";
    }

    public static boolean isUseLocal() {
        return useLocal;
    }

    public static void setUseLocal(boolean useLocal) {
        RequestHeaders.useLocal = useLocal;
    }

    public static void setPacktaskId(String packtaskId) {
        RequestHeaders.packtaskId = packtaskId;
    }
}
