/*
 * Builds and caches a slash-separated locale descriptor made of two language codes, a country code
 * and a time zone label. getInfo fills the two code maps, then joins buildLanguagePart,
 * resolveCountryCode and resolveTimeZone. The result is kept in cachedInfo, so later locale
 * changes are not picked up once a non-blank value exists. The language step reads the device
 * locale and, for the international package, a stored Chinese-script preference. Example: an
 * English device in the US at UTC+8 yields "1/3/-10/" followed by a label such as GMT+08:00.
 */
package com.weldania.base.x7http;

import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.header.RequestHeaders;

public class LocaleInfo {

    /**
     * Values of the "isComplexChinese" preference; MODE_AUTO, the default when the preference is
     * unset, keeps the code taken from the device locale.
     */
    public static final int MODE_AUTO = 0;
    public static final int MODE_SIMPLIFIED = 1;
    public static final int MODE_TRADITIONAL = 2;

    private Map<String, String> languageCodes = new HashMap<>();
    private Map<String, String> countryCodes = new HashMap<>();
    private String cachedInfo;

    private static LocaleInfo instance;

    private LocaleInfo() {
    }

    public static LocaleInfo getInstance() {
        if (instance == null) {
            instance = new LocaleInfo();
        }
        return instance;
    }

    /**
     * Both maps hold string codes: "ms" shares "3" with "en", and the "no" entries supply the
     * "-10" fallback.
     */
    private void initCodeMaps() {
        languageCodes.put("zh", "1");
        languageCodes.put("zh-tw", "2");
        languageCodes.put("en", "3");
        languageCodes.put("ms", "3");
        languageCodes.put("th", "4");
        languageCodes.put("no", "-10");

        countryCodes.put("CN", "-1"); // 中国大陆
        countryCodes.put("TW", "1"); // 台湾
        countryCodes.put("HK", "2"); // 香港
        countryCodes.put("MY", "3"); // 马来西亚
        countryCodes.put("TH", "4"); // 泰国
        countryCodes.put("no", "-10"); // 默认
    }

    /**
     * Prefixes the resolved code with "1" unless it is already "1" or "2", so English "3" gives
     * "1/3" and Traditional "2" gives "2/2".
     */
    private String buildLanguagePart() {
        String actualCode = resolveLanguageCode();
        String bestGuessCode = (!"1".equals(actualCode) && !"2".equals(actualCode)) ? "1" : actualCode;
        return bestGuessCode + "/" + actualCode;
    }

    private String resolveLanguageCode() {
        String device = Locale.getDefault().getLanguage().toLowerCase();
        // Any Chinese locale other than exactly zh_CN, for example zh_HK, is treated as
        // Traditional.
        if ("zh".equals(device) && !Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            device = "zh-tw";
        }
        String code = languageCodes.get(device);
        // The stored preference overrides the device language only in the international package.
        if (RequestHeaders.internationalPackage.equals(AppUtils.getPackageName3())) {
            int chineseMode = AppUtils.getSharedPreferences().getInt("isComplexChinese", MODE_AUTO);
            if (MODE_SIMPLIFIED == chineseMode) {
                code = "1";
            } else if (MODE_TRADITIONAL == chineseMode) {
                code = "2";
            }
        }
        // Languages without an entry, such as "fr", become "-10".
        return code == null ? "-10" : code;
    }

    private String resolveCountryCode() {
        String country = Locale.getDefault().getCountry().toUpperCase();
        String code = countryCodes.get(country);
        // Countries without an entry, such as "US", take the "-10" default.
        if (StringUtils.isBlank(code)) {
            code = countryCodes.get("no");
        }
        return code;
    }

    private String resolveTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        String name = timeZone.getDisplayName(false, TimeZone.SHORT);
        // When the short display name is a named zone such as "CST", falls back to the numeric
        // offset form.
        if (!name.contains("GMT")) {
            name = formatTimeZone(timeZone, false);
        }
        return name;
    }

    /**
     * Formats the zone as an offset with the pattern "ZZZZ", for example GMT+08:00. The label is
     * wrapped in Unicode direction marks that match the default locale's layout direction, so it
     * displays intact in right-to-left text. Any exception yields "".
     */
    public static String formatTimeZone(TimeZone timeZone, boolean withOffset) {
        String result = "";
        try {
            Date curDate = new Date();
            int ver = Build.VERSION.SDK_INT;
            SimpleDateFormat formatter = new SimpleDateFormat("ZZZZ");
            formatter.setTimeZone(timeZone);
            result = formatter.format(curDate);
            if (ver >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BidiFormatter instance = BidiFormatter.getInstance();
                Locale loc = Locale.getDefault();//阿拉伯等语言环境(RTL)
                boolean rtl = false;
                if (ver >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    rtl = TextUtils.getLayoutDirectionFromLocale(loc) == View.LAYOUT_DIRECTION_RTL;
                }
                result = instance.unicodeWrap(result, rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
            }
        } catch (Exception e) {
            LogUtils.d(LogUtils.exceptionToString(e));
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public String getInfo() {
        // The value is rebuilt only while the cache is blank, and refilling the maps repeats the
        // same puts.
        if (StringUtils.isBlank(cachedInfo)) {
            initCodeMaps();
            cachedInfo = buildLanguagePart() + "/" + resolveCountryCode() + "/" + resolveTimeZone();

        }
        return cachedInfo;
    }


}
