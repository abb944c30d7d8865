/*
 * Writes crash reports to text files on external storage through one lazily created shared
 * instance. Each saveCrash overload first checks for a context and the storage-write permission.
 * It then picks or derives the log directory and a version tag, and names a file from the current
 * time. It writes a stack-trace report, then optional log-tail, app-info and system-info sections
 * and a footer, all built by LogFormatter. The saveCrashAsync overloads hand the same work to a
 * pool thread, so the public settings fields and the cached directory and tag are shared across
 * threads.
 */
package com.dralafen.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.AppInfo;
import app.header.RequestHeaders;
import app.storage.FileUtils;
import com.weldania.base.x7http.ThreadPools;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler {
	private static final String LOG_TAG = "lei";
	/**
	 * Computed once when the class loads; if no context exists at that moment, every report header
	 * carries the fallback name for the rest of the process.
	 */
	private static final String PACKAGE_NAME = getPackageName2();
	private static final int PROCESS_ID = Process.myPid();
	private static final String FILE_PREFIX = "catchLogs";
	private static final String FILE_SUFFIX = ".java.txt";
	/**
	 * volatile so a thread that sees a non-null value in the unlocked check of getInstance also
	 * sees a fully constructed object.
	 */
	private static volatile CrashHandler instance;
	/**
	 * Public, so callers may change the pattern; formatting is serialized on this object because
	 * SimpleDateFormat keeps internal state and is not thread-safe.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH-mm-ss", Locale.CHINA);
	/**
	 * Read once when the single instance is built; every later report reuses these values.
	 */
	private String versionName = AppInfo.getVersionName(AppUtils.getContext());
	private int versionCode = AppInfo.getVersionCode(AppUtils.getContext());
	/**
	 * Line counts passed to LogFormatter.formatLogTail; the tail section is written when any of
	 * the three is above zero, so setting all three to 0 drops it.
	 */
	public int mainLogLines = 50;
	public int systemLogLines = 50;
	public int eventLogLines = 200;
	/**
	 * Toggle the app-info and system-info sections written after the log tail.
	 */
	public boolean includeAppInfo = true;
	public boolean includeSystemInfo = true;
	/**
	 * Null until set or until the first save fills in the external-storage default; once set it is
	 * reused by every later save.
	 */
	private String logDir;
	/**
	 * Version part of the file name, computed on a save while it is empty and then cached.
	 */
	private String versionTag;

	private CrashHandler() {
	}

	/**
	 * Double-checked locking: the unlocked check skips synchronization once the instance exists,
	 * and the second check under the lock stops two racing threads from each building one.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Renders the throwable's full stack trace, causes included, into a string and wraps it with
	 * the LogFormatter header and a pid/tid line; the header gets the same moment for both of its
	 * times.
	 */
	private String buildReport(Date now, Throwable ex) {
		final StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String javaStacktrace = writer.toString();
		StringBuilder report = new StringBuilder();
		report.append(LogFormatter.formatHeader(now, now, "java", PACKAGE_NAME, versionName));
		report.append("pid: ").append(PROCESS_ID);
		report.append(", tid: ").append(Process.myTid());
		// The name field is left empty, and the stack trace follows after a blank line.
		report.append(", name: ");
		report.append("\n\njava stacktrace:\n");
		report.append(javaStacktrace);
		report.append("\n");
		return report.toString();
	}

	/**
	 * Same layout as the Throwable overload, but takes stack-trace text the caller has already
	 * formatted.
	 */
	private String buildReport(Date now, String javaStacktrace) {
		StringBuilder report = new StringBuilder();
		report.append(LogFormatter.formatHeader(now, now, "java", PACKAGE_NAME, versionName));
		report.append("pid: ").append(PROCESS_ID);
		report.append(", tid: ").append(Process.myTid());
		report.append(", name: ");
		report.append("\n\njava stacktrace:\n");
		report.append(javaStacktrace);
		report.append("\n");
		return report.toString();
	}

	/**
	 * Asks the context on each call, so unlike PACKAGE_NAME it picks up a context that AppUtils
	 * gains later; returns a placeholder string otherwise.
	 */
	public static String getPackageName2() {
		if (AppUtils.getContext() != null) {
			return AppUtils.getContext().getPackageName();
		} else {
			return "getPackageNameError";
		}
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	public String getLogDir() {
		return logDir;
	}

	/**
	 * Returns at once; the task holds the throwable and saves it later on a pool thread, so the
	 * caller does not wait on file I/O.
	 */
	public void saveCrashAsync(final Throwable throwable) {
		ThreadPools.getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				saveCrash(throwable);
			}
		});
	}

	/**
	 * Gives up silently without a context or the storage-write permission; later failures are
	 * caught, so no Exception escapes to the caller.
	 */
	public void saveCrash(final Throwable throwable) {
		try {
			// 确定是否可以写入外部存储
			if (AppUtils.getContext() == null) {
				return;
			}
			if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// 创建报告内容
			final Date now = new Date();
			String report = null;
			File file = null;

			// 获取文件
			if (StringUtils.isBlank(logDir)) {
				// Default is <external storage>/crashLogs/<package name>, stored back into the
				// field so later saves reuse it.
				logDir = Environment.getExternalStorageDirectory() + "/crashLogs/" + getPackageName2();
			}
			try {
				// An exception while naming or creating the file is swallowed and leaves file
				// null, which skips all writing below, though the report is still built.
				final String dir = logDir;
				if (StringUtils.hasAnyEmpty(versionTag)) {
					// When RequestHeaders.isX7App() is true the tag is name and code, e.g.
					// versionName 1.2 and versionCode 3 give 1.2(3); otherwise the plugin version
					// is used, and an empty result is retried on the next save.
					versionTag = RequestHeaders.isX7App() ? versionName + "(" + versionCode + ")" : RequestHeaders.getPluginVersion();
				}
				final String stamp;
				synchronized (dateFormat) { // shared by reports saved at once on pool threads
					stamp = dateFormat.format(now);
				}
				// Example: stamp S and tag 1.2(3) give catchLogs_S_1.2(3)__.java.txt; two saves in
				// the same second with the same tag get the same name.
				final String fileName = String.format(Locale.CHINA, "%s_%s_%s__%s", FILE_PREFIX, stamp, versionTag, FILE_SUFFIX);
				FileUtils.cleanupDir(dir, 100);
				file = FileUtils.createFileInDir(dir, fileName);
			} catch (Exception ex) {
			}
			try {
				// Built in its own try so a formatting failure drops only the stack-trace section;
				// the other sections are still written.
				report = buildReport(now, throwable);
			} catch (Exception ex) {
				Log.e(LOG_TAG, "run: JavaCrashHandler getEmergency failed", ex);
			}

			// 写入日志文件
			if (file != null) {
				RandomAccessFile ra = null;
				try {
					// Mode rws pushes content and metadata to storage on each write, so what was
					// written survives if the process dies right after the crash.
					ra = new RandomAccessFile(file, "rws");
					if (report != null) {
						ra.write(report.getBytes("UTF-8"));
					}
					// Sections go in the order report, log tail, app info, system info, footer;
					// with the defaults 200, 50 and 50 the tail is included.
					if (eventLogLines > 0 || mainLogLines > 0 || systemLogLines > 0) {
						ra.write(LogFormatter.formatLogTail(eventLogLines, mainLogLines, systemLogLines).getBytes("UTF-8"));
					}
					if (includeAppInfo) {
						ra.write(LogFormatter.formatAppInfo().getBytes("UTF-8"));
					}
					if (includeSystemInfo) {
						ra.write(LogFormatter.formatSystemInfo().getBytes("UTF-8"));
					}
					ra.write(LogFormatter.formatFooter().getBytes("UTF-8"));
				} catch (Exception ex) {
					Log.e(LOG_TAG, "run: JavaCrashHandler write log file failed", ex);
				} finally {
					if (ra != null) {
						try {
							ra.close();
						} catch (Exception ex2) {
						}
					}
				}
			}
		} catch (Exception ex2) {
			// Covers the permission check and directory defaulting, which sit outside the inner
			// try blocks.
			ex2.printStackTrace();
		}
	}

	/**
	 * String variant of saveCrashAsync, for traces already captured as text.
	 */
	public void saveCrashAsync(final String exStr) {
		ThreadPools.getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				saveCrash(exStr);
			}
		});
	}

	/**
	 * Same steps as saveCrash(Throwable), except the report wraps the given text and a failure
	 * creating the file is logged under LOG_TAG.
	 */
	public void saveCrash(final String exStr) {
		try {
			// 确定是否可以写入外部存储
			if (AppUtils.getContext() == null) {
				return;
			}
			if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// 创建报告内容
			final Date now = new Date();
			String report = null;
			File file = null;

			// 获取文件
			if (StringUtils.isBlank(logDir)) {
				logDir = Environment.getExternalStorageDirectory() + "/crashLogs/" + getPackageName2();
			}
			try {
				final String dir = logDir;
				if (StringUtils.hasAnyEmpty(versionTag)) {
					versionTag = RequestHeaders.isX7App() ? versionName + "(" + versionCode + ")" : RequestHeaders.getPluginVersion();
				}
				final String stamp;
				synchronized (dateFormat) { // shared by reports saved at once on pool threads
					stamp = dateFormat.format(now);
				}
				final String fileName = String.format(Locale.CHINA, "%s_%s_%s__%s", FILE_PREFIX, stamp, versionTag, FILE_SUFFIX);
				FileUtils.cleanupDir(dir, 100);
				file = FileUtils.createFileInDir(dir, fileName);
			} catch (Exception ex) {
				Log.e(LOG_TAG, "run: JavaCrashHandler createLogFile failed", ex);
			}
			try {
				report = buildReport(now, exStr);
			} catch (Exception ex) {
				Log.e(LOG_TAG, "run: JavaCrashHandler getEmergency failed", ex);
			}

			// 写入日志文件
			if (file != null) {
				RandomAccessFile ra = null;
				try {
					ra = new RandomAccessFile(file, "rws");
					if (report != null) {
						ra.write(report.getBytes("UTF-8"));
					}
					if (eventLogLines > 0 || mainLogLines > 0 || systemLogLines > 0) {
						ra.write(LogFormatter.formatLogTail(eventLogLines, mainLogLines, systemLogLines).getBytes("UTF-8"));
					}
					if (includeAppInfo) {
						ra.write(LogFormatter.formatAppInfo().getBytes("UTF-8"));
					}
					if (includeSystemInfo) {
						ra.write(LogFormatter.formatSystemInfo().getBytes("UTF-8"));
					}
					ra.write(LogFormatter.formatFooter().getBytes("UTF-8"));
				} catch (Exception ex) {
					Log.e(LOG_TAG, "run: JavaCrashHandler write log file failed", ex);
				} finally {
					if (ra != null) {
						try {
							ra.close();
						} catch (Exception ex2) {
						}
					}
				}
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}
}
