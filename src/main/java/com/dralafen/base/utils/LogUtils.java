/*
 * Writes messages to Logcat under the single tag X7Log at debug, info, warn or error level, and
 * turns throwables into stack trace text. Methods at the same level are exact equivalents, and all
 * the stack trace helpers end in Log.getStackTraceString.
 */
package com.dralafen.base.utils;

import android.util.Log;

/**
 * 日志工具类：所有输出都写到 android.util.Log，TAG 统一
 */
public class LogUtils {

    public static final String TAG = "X7Log";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", because Log throws on a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, getStackTrace(t));
    }

    /**
     * 异常的完整堆栈文本
     */
    public static String getStackTrace(Throwable t) {
        // Returns an empty string when t is null, and also when an UnknownHostException is in the
        // cause chain.
        return Log.getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return getStackTrace(t);
    }

    public static String getExceptionInfo(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTrace(t);
    }

    public static String exceptionToString(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTraceToString(Throwable t) {
        return getStackTrace(t);
    }
}
