/*
 * Checks that the crash handler writes a report file only after external-storage write permission
 * is granted. It also checks that the synchronous save and the background save both put the
 * report's sections in a fixed order. The handler is one shared instance whose log directory is
 * set before each save, so changing the directory before the async save also redirects every later
 * report.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Reads the single file expected in the directory. Finding more or fewer files fails the test,
     * and so does a name that does not start with catchLogs_ and end with .java.txt.
     */
    private static String onlyLog(File dir) throws IOException {
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName(), logs[0].getName().matches("catchLogs_.+\\.java\\.txt"));
        return new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
    }

    private static void assertInOrder(String text, String... parts) {
        // Each search starts where the previous part was found, so the parts must appear in the
        // given order. A part that occurs only before its predecessor fails the test.
        int at = 0;
        for (String part : parts) {
            at = text.indexOf(part, at);
            assertTrue(part + " in " + text, at >= 0);
        }
    }

    @Test
    public void crashLogIsWrittenWithItsSections() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        CrashHandler handler = CrashHandler.getInstance();
        handler.setLogDir(new File(cache, "crash").getPath());
        handler.saveCrash(new IllegalStateException("boom"));
        // Without WRITE_EXTERNAL_STORAGE granted, the save writes nothing, not even the directory.
        assertFalse(new File(cache, "crash").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handler.saveCrash(new IllegalStateException("boom"));
        assertInOrder(onlyLog(new File(cache, "crash")), "Crash type: 'java'", "App ID: 'com.weldania.smsdk.app'",
                "java stacktrace:", "IllegalStateException: boom", "logcat:", "memory info:", "system info:",
                "end of report");

        File async = new File(cache, "crash-async");
        handler.setLogDir(async.getPath());
        handler.saveCrashAsync("custom trace");
        // The async save finishes on another thread. The test waits first for the file and then
        // for the closing line, because the file can exist before the report is fully written.
        await(() -> async.exists() && async.listFiles().length == 1);
        await(() -> {
            try {
                return onlyLog(async).endsWith("end of report\n");
            } catch (IOException e) {
                return false;
            }
        });
        // The string given to saveCrashAsync appears right after the stack-trace heading, where a
        // thrown exception's trace would otherwise go.
        assertInOrder(onlyLog(async), "Crash type: 'java'", "java stacktrace:\ncustom trace", "memory info:");
    }
}
