/*
 * Static helpers that turn millisecond timestamps into display strings and parse formatted strings
 * back into timestamps, using the device's default time zone through Calendar and
 * SimpleDateFormat. formatRelativeDate and formatSmartTime compare a timestamp against the
 * calendar-day or calendar-year bounds of the current moment, and outside those bounds they fall
 * back to formatMillis or to fixed patterns. reformatDate feeds a strict parse into
 * formatRelativeDate. Every call builds its own formatter, so no SimpleDateFormat instance is
 * shared between calls or threads. The ONE_* constants set the elapsed-time buckets, with a month
 * fixed at 30 days and a year at 365.
 */
package com.dralafen.base.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static final long ONE_SECOND = 1000; // 1秒的毫秒数
    public static final long ONE_MINUTE = 60 * ONE_SECOND; // 1分钟的毫秒数
    public static final long ONE_HOUR = 60 * ONE_MINUTE; // 1小时的毫秒数
    public static final long ONE_DAY = 24 * ONE_HOUR; // 1天的毫秒数
    /**
     * formatTimeAgo uses this both as a threshold and as a divisor, so a 45-day gap passes the
     * 30-day check and reports 45 / 30 = 1 个月前.
     */
    public static final long ONE_MONTH = 30 * ONE_DAY; // 1个月的毫秒数（粗略值）
    public static final long ONE_YEAR = 365 * ONE_DAY; // 1年的毫秒数（粗略值）

    private static final String TAG = "DateTimeUtil";

    /**
     * Only formatSmartTime reads these three patterns, and nothing in the class reassigns them.
     */
    private static String hourMinuteFormat = "HH:mm"; // 默认时间格式：时:分
    private static String monthDayFormat = "MM-dd"; // 默认日期格式：月-日
    private static String shortDateFormat = "yy-MM-dd"; // 默认短日期格式：年-月-日


    /**
     * 格式化日期时间
     *
     * @param millis 毫秒时间戳
     * @param format 输出格式（如 "yyyy-MM-dd HH:mm"、"MM月dd日"）
     * @return 格式化后的字符串
     */
    public static String formatMillis(long millis, String format) {
        // When StringUtils reports the format as empty, a pattern that goes down to milliseconds
        // is used instead, with underscores and hyphens in place of spaces and colons.
        if (StringUtils.hasAnyEmpty(format)) {
            format = "yyyy-MM-dd_HH-mm-ss-SSS";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Locale.CHINA fixes localized text such as month and weekday names, while the time zone
        // stays the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 智能显示相对日期（如“今天”、“昨天”）
     *
     * @param millis 毫秒时间戳
     * @param format 当超过当前日期时使用的格式（如“yyyy-MM-dd”）
     * @return 人性化日期字符串
     */
    public static String formatRelativeDate(long millis, String format) {
        if (StringUtils.hasAnyEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);

        // 按日历日比较：两者都移到当天零点，四舍五入消除夏令时的 23/25 小时
        for (Calendar day : new Calendar[]{today, target}) {
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
        }
        // Both calendars are truncated to midnight before subtracting. For example, a target at
        // 23:00 yesterday and a current time of 08:00 today become exactly -86,400,000 ms apart,
        // which gives -1 and 昨天. Across a daylight-saving change the gap is 23 or 25 hours, and
        // rounding still yields ±1 where truncation would give 0 for the 23-hour case.
        int diffDays = (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (double) ONE_DAY);
        switch (diffDays) {
            case -2: return "前天";
            case -1: return "昨天";
            case 0: return "今天";
            case 1: return "明天";
            case 2: return "后天";
            // Outside the ±2 day window, the original untruncated millis are formatted with the
            // caller's pattern, so time fields in that pattern still show the real time.
            default: return formatMillis(millis, format);
        }
    }

    /**
     * 将指定格式的时间字符串解析为毫秒时间戳
     *
     * @param timeStr   时间字符串（如 "2023-01-01 12:00:00", "2023-01-01"）
     * @param formatStr 时间字符串的格式（如 "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"）
     * @return 对应的毫秒时间戳，如果解析失败返回当前时间
     */
    public static long parseToMillis(String timeStr, String formatStr) {
        // Strict mode rejects out-of-range fields such as month 13. A failed parse returns the
        // current time instead of an error value, so the result is always a timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
        sdf.setLenient(false); // 严格模式，确保输入的时间字符串符合指定格式

        try {
            Date date = sdf.parse(timeStr); // 解析时间字符串为 Date 对象
            return date.getTime(); // 返回对应的毫秒时间戳
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis(); // 如果解析失败，返回当前时间
        }
    }

    /**
     * 解析时间字符串，并转换为相对日期描述
     *
     * @param timeStr   原始时间字符串（如 "2023-01-01 12:00:00", "2023-01-01"）
     * @param oldFormat 原始时间字符串的格式（如 "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"）
     * @param newFormat 不在相对日期范围内时使用的格式（如 "yyyy-MM-dd", "MM/dd/yyyy", "yyyy年MM月dd日"）
     * @return 转换后的时间字符串，如果解析失败返回 null
     */
    public static String reformatDate(String timeStr, String oldFormat, String newFormat) {
        // After a strict parse, the work is handed to formatRelativeDate. A date within two
        // calendar days of today therefore comes back as a word such as 今天, and newFormat is used
        // only outside that window.
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.CHINA);
        sdf.setLenient(false); // 严格模式

        try {
            // 解析原始时间字符串为 Date 对象
            Date date = sdf.parse(timeStr);
            // 将 Date 对象转换为毫秒时间戳
            long millis = date.getTime();
            // 转换为相对日期描述
            return formatRelativeDate(millis, newFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            return null; // 如果解析失败，返回 null
        }
    }

    /**
     * 验证时间字符串是否符合指定格式
     *
     * @param timeStr   时间字符串（如 "2023-01-01 12:00:00", "2023-01-01"）
     * @param formatStr 时间字符串的格式（如 "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"）
     * @return 如果符合指定格式返回 true，否则返回 false
     */
    public static boolean isValidDate(String timeStr, String formatStr) {
        // The formatter is built outside the try, so an invalid pattern throws
        // IllegalArgumentException to the caller instead of returning false.
        // DateFormat.parse(String) reads from the start of the text and need not consume all of
        // it, so trailing extra characters can still count as valid.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
        sdf.setLenient(false); // 严格模式，确保输入的时间字符串符合指定格式

        try {
            sdf.parse(timeStr); // 尝试解析时间字符串
            return true; // 如果没有抛出异常，说明格式正确
        } catch (Exception e) {
            return false; // 如果抛出异常，说明格式不正确
        }
    }

    /**
     * 比较两个时间字符串的大小关系
     *
     * @param time1 第一个时间字符串（如 "14:30", "9:45"）
     * @param time2 第二个时间字符串（如 "14:30", "9:45"）
     * @return 如果 time1 在 time2 之后返回 -1，如果相等返回 0，如果 time1 在 time2 之前返回 1
     */
    public static int compareTimeOfDay(String time1, String time2) {
        // 参数校验
        if (StringUtils.hasAnyEmpty(time1) || StringUtils.hasAnyEmpty(time2)
                || !time1.contains(":") || !time2.contains(":")) {
            // Only the presence of a colon is checked here. A non-numeric part such as "ab:cd"
            // still fails later with a NumberFormatException from parseInt.
            throw new IllegalArgumentException("起始时间和结束时间不能为空或格式不正确");
        }

        // 拆分时间字符
        String[] time1Array = time1.split(":");
        String[] time2Array = time2.split(":");

        // 解析小时和分钟
        int hour1 = Integer.parseInt(time1Array[0]);
        // Only the first two fields are read, so a seconds part as in "14:30:59" is ignored.
        int minute1 = Integer.parseInt(time1Array[1]);
        int hour2 = Integer.parseInt(time2Array[0]);
        int minute2 = Integer.parseInt(time2Array[1]);

        // 比较时间
        int ret = -2;
        if (hour1 > hour2) ret = -1;
        if (hour1 == hour2) {
            if (minute1 > minute2) ret = -1;
            if (minute1 == minute2) ret = 0;
            if (minute1 < minute2) ret = 1;
        }
        if (hour1 < hour2) ret = 1;

        // 返回比较结果
        return ret;
    }

    /**
     * 将毫秒时间戳转换为人性化的时间描述
     *
     * @param millis 毫秒时间戳
     * @return 人性化的时间描述字符串
     */
    public static String formatTimeAgo(long millis) {
        // 计算时间差（毫秒）
        long now = new Date().getTime();
        // A future timestamp gives a negative diff, which passes the first check and reads as 刚刚.
        long diff = now - millis;

        // 如果时间差小于等于 1 秒
        if (diff <= ONE_SECOND) {
            return "刚刚";
        }

        // 如果时间差小于等于 1 分钟
        if (diff <= ONE_MINUTE) {
            // Integer division truncates: 59,999 ms gives 59 秒前, and exactly 60,000 ms also lands
            // in this branch and gives 60 秒前.
            return (diff / ONE_SECOND) + " 秒前";
        }

        // 如果时间差小于等于 1 小时
        if (diff <= ONE_HOUR) {
            return (diff / ONE_MINUTE) + " 分钟前";
        }

        // 如果时间差小于等于 1 天
        if (diff <= ONE_DAY) {
            return (diff / ONE_HOUR) + " 小时前";
        }

        // 如果时间差小于等于 30 天
        if (diff <= ONE_MONTH) {
            return (diff / ONE_DAY) + " 天前";
        }

        // 如果时间差小于等于 1 年
        if (diff <= ONE_YEAR) {
            // For example, 100 days is past ONE_MONTH, so the result is 100 / 30 = 3 个月前. Gaps up
            // to 365 days can report 12 个月前.
            return (diff / ONE_MONTH) + " 个月前";
        }

        // 如果时间差大于 1 年
        if (diff > ONE_YEAR) {
            return (diff / ONE_YEAR) + " 年前";
        }

        // Every diff is caught by one of the checks above, so this line only satisfies the
        // compiler's need for a final return.
        return "";
    }

    /**
     * 将 long 类型的时间戳转换为字符串格式
     *
     * @param millis 毫秒时间戳
     * @return 格式化后的时间字符串（如 HH:mm, MM-dd, yy-MM-dd）
     */
    public static String formatSmartTime(long millis) {

        long now = new Date().getTime();
        // diff is used only inside the today branch below.
        long diff = now - millis;

        // 定义时间范围
        long[] todayRange = todayRange();
        // Both ranges are taken from the current moment at call time, so the buckets shift when
        // the clock passes midnight or the new year.
        long[] yearRange = yearRange();
        // 根据时间范围选择格式
        if (millis >= yearRange[0] && millis <= yearRange[1]) {
            // Today's range sits inside the year range, so only a timestamp in both gets HH:mm. A
            // time later today also counts as today, and its negative diff passes diff <=
            // ONE_MINUTE, so it reads 刚刚.
            if (millis >= todayRange[0] && millis <= todayRange[1]) {
                // 当天时间
                if (diff <= ONE_MINUTE) {
                    return "刚刚";
                }
                // These formatters use the default locale, unlike the Locale.CHINA formatters
                // elsewhere in this class.
                SimpleDateFormat hourMinuteSdf = new SimpleDateFormat(hourMinuteFormat);
                return hourMinuteSdf.format(millis);
            }
            SimpleDateFormat monthDaySdf = new SimpleDateFormat(monthDayFormat);
            return monthDaySdf.format(millis);
        }
        // Anything outside the current calendar year, past or future, is shown with a two-digit
        // year.
        SimpleDateFormat shortDateSdf = new SimpleDateFormat(shortDateFormat);
        return shortDateSdf.format(millis);
    }

    /**
     * 计算两个时间戳之间的天数
     *
     * @param timestamp1 第一个时间戳（毫秒）
     * @param timestamp2 第二个时间戳（毫秒）
     * @return 两个时间戳之间的天数
     */
    public static int daysBetween(long timestamp1, long timestamp2) {
        // 计算时间差（毫秒）
        long diff = timestamp1 - timestamp2;

        // 将毫秒转换为天数
        if (diff <= 0) return 0;
        // Argument order matters: only a timestamp1 later than timestamp2 gives a positive count,
        // and any other order returns 0. Whole days are truncated, so a 47-hour gap gives 1.
        return (int) (diff / ONE_DAY);
    }

    /**
     * 解析时间字符串为时间戳（毫秒）
     *
     * @param dateStr 时间字符串
     * @param format  时间格式
     * @return 毫秒时间戳
     */
    public static long parseTimestamp(String dateStr, String format) {
        // Unlike parseToMillis, this formatter stays lenient, so out-of-range fields roll over.
        // For example, day 30 of February in a non-leap year becomes March 2. Failure likewise
        // returns the current time.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = sdf.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis(); // 解析失败返回当前时间
        }
    }

    /**
     * 获取今天的起止时间范围
     *
     * @return 返回一个包含两个 long 值的数组，分别表示起止时间
     */
    public static long[] todayRange() {
        Calendar todayCalendar = Calendar.getInstance();

        // 开始时间（00:00:00）
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        // One Calendar is reused, so the start must be read before its fields are moved to the end
        // of the day.
        long todayStart = todayCalendar.getTimeInMillis();

        // 结束时间（23:59:59.999）
        todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        todayCalendar.set(Calendar.SECOND, 59);
        todayCalendar.set(Calendar.MILLISECOND, 999);
        long todayEnd = todayCalendar.getTimeInMillis();

        // Both ends are inclusive, matching the >= and <= checks in formatSmartTime.
        return new long[]{todayStart, todayEnd};
    }

    /**
     * 获取当前年份的起止时间范围（1月1日 00:00:00 到 12月31日 23:59:59.999）
     *
     * @return 返回一个包含两个 long 值的数组，分别表示起止时间
     */
    public static long[] yearRange() {
        Calendar yearCalendar = Calendar.getInstance();

        // 开始时间（1月1日 00:00:00）
        yearCalendar.set(Calendar.MONTH, Calendar.JANUARY); // 0 表示 1月
        yearCalendar.set(Calendar.DAY_OF_MONTH, 1);
        yearCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yearCalendar.set(Calendar.MINUTE, 0);
        yearCalendar.set(Calendar.SECOND, 0);
        yearCalendar.set(Calendar.MILLISECOND, 0);
        // As in todayRange, the start is captured before the same Calendar is moved to the year's
        // last moment.
        long yearStart = yearCalendar.getTimeInMillis();

        // 结束时间（12月31日 23:59:59.999）
        yearCalendar.set(Calendar.DAY_OF_YEAR, 364);
        yearCalendar.set(Calendar.MONTH, Calendar.DECEMBER); // 11 表示 12月
        yearCalendar.set(Calendar.DAY_OF_MONTH, 31);
        yearCalendar.set(Calendar.HOUR_OF_DAY, 23);
        yearCalendar.set(Calendar.MINUTE, 59);
        yearCalendar.set(Calendar.SECOND, 59);
        yearCalendar.set(Calendar.MILLISECOND, 999);
        long yearEnd = yearCalendar.getTimeInMillis();

        return new long[]{yearStart, yearEnd};
    }

    /**
     * 获取当前时间，并格式化为 yyyy-MM-dd HH:mm:ss 格式
     *
     * @return 当前时间的格式化字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String nowString() {
        Date now = new Date();
        // Uses the default locale and time zone. The @SuppressLint annotation silences lint's
        // warning about building a SimpleDateFormat without a Locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置格式
        return dateFormat.format(now); // 格式化当前时间
    }
}
