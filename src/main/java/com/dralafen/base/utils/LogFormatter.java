/*
 * Builds the blocks of a crash report as separate strings, each ending in a newline, so they can
 * be concatenated directly. Each method reads its data at call time from Build, Runtime or a
 * logcat child process, and none of them keep state between calls.
 */
package com.dralafen.base.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sections of a crash log file that CrashHandler writes.
 */
public class LogFormatter {

    /**
     * Opens the header and also starts the footer, so it marks both ends of a report.
     */
    private static final String SEPARATOR = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";

    public static String formatHeader(Date startTime, Date crashTime, String crashType, String appId, String appVersion) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.US keeps the digits ASCII, and Z prints a numeric zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        return SEPARATOR
                + "Crash type: '" + crashType + "'\n"
                + "Start time: '" + format.format(startTime) + "'\n"
                + "Crash time: '" + format.format(crashTime) + "'\n"
                + "App ID: '" + appId + "'\n"
                + "App version: '" + appVersion + "'\n"
                + "API level: '" + Build.VERSION.SDK_INT + "'\n"
                + "OS version: '" + Build.VERSION.RELEASE + "'\n"
                + "Manufacturer: '" + Build.MANUFACTURER + "'\n"
                + "Brand: '" + Build.BRAND + "'\n"
                + "Model: '" + Build.MODEL + "'\n"
                + "Build fingerprint: '" + Build.FINGERPRINT + "'\n";
    }

    /**
     * The last lines of the events, main and system logs, read with logcat.
     */
    public static String formatLogTail(int eventLines, int mainLines, int systemLines) {
        return "\nlogcat:\n"
                + readLogcat("events", eventLines)
                + readLogcat("main", mainLines)
                + readLogcat("system", systemLines);
    }

    private static String readLogcat(String buffer, int lines) {
        // The section title is written even when zero lines are requested, so the report still
        // shows the section.
        StringBuilder sb = new StringBuilder("--------- tail of " + buffer + " (" + lines + " lines)\n");
        if (lines <= 0) {
            return sb.toString();
        }
        try {
            // -d dumps the log and exits instead of following it, -t keeps only the last lines,
            // and threadtime adds time, pid and tid to each line. stderr is merged into stdout, so
            // logcat's own errors appear in the section too.
            Process process = new ProcessBuilder("logcat", "-b", buffer, "-d", "-v", "threadtime", "-t", String.valueOf(lines))
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // A failure, such as logcat being missing, is written into the section instead of
            // thrown, so the rest of the report is still produced.
            sb.append("logcat unavailable: ").append(e).append('\n');
        }
        return sb.toString();
    }

    public static String formatAppInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Byte counts use integer division by 1024, e.g. 268435456 bytes prints as 262144 kB.
        return "\nmemory info:\n"
                + " max memory: " + runtime.maxMemory() / 1024 + " kB\n"
                + " total memory: " + runtime.totalMemory() / 1024 + " kB\n"
                + " free memory: " + runtime.freeMemory() / 1024 + " kB\n"
                + " threads: " + Thread.activeCount() + "\n";
    }

    public static String formatSystemInfo() {
        return "\nsystem info:\n"
                + " board: " + Build.BOARD + "\n"
                + " device: " + Build.DEVICE + "\n"
                + " hardware: " + Build.HARDWARE + "\n"
                + " product: " + Build.PRODUCT + "\n"
                + " abis: " + String.join(",", Build.SUPPORTED_ABIS) + "\n";
    }

    public static String formatFooter() {
        return "\n" + SEPARATOR + "end of report\n";
    }
}
