/*
 * Exercises the file cache. It writes masked text to the internal cache and reads it back both
 * directly and through main-thread callbacks, handles plain text and serialized objects, persists
 * switch flags to an external cache file, and saves input text per app in shared preferences. The
 * app id and FileCache.switchInfo are static, so each test resets them afterwards to stay
 * independent. Background writes are observed by polling with await rather than by joining a
 * thread.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.AppInfo;
import app.storage.FileUtils;
import model.SwitchInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {


    @After
    public void resetStatics() {
        // Static fields outlive a single test, so a leftover app id or switch value would change
        // the results of later tests.
        AppInfo.getInstance().appId = null;
        FileCache.switchInfo = new SwitchInfo();
    }

    @Test
    public void maskedTextIsWrittenAndReadBackSyncAndAsync() throws Exception {
        String text = "token=abc;名字*";
        CountDownLatch written = new CountDownLatch(1);
        // The callback runs once the write has finished, so waiting on the latch ensures the file
        // is complete before its raw bytes are read.
        FileCache.writeTextToDirThen("notes", "note", text, written::countDown);
        assertTrue(written.await(5, TimeUnit.SECONDS));
        File file = new File(FileCache.getInternalCacheDir() + "/notes", "note.txt");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The bytes on disk differ from the text and do not contain it in readable form.
        // readTextFromDir undoes the masking and returns the original text.
        assertNotEquals(text, stored);
        assertFalse(stored.contains("token"));
        assertEquals(text, FileCache.readTextFromDir("notes", "note"));
        assertTrue(FileCache.existsInCache("notes/note.txt"));

        // Async reads answer on the main thread; a missing file gives "".
        AtomicReference<String> got = new AtomicReference<>();
        AtomicReference<Thread> on = new AtomicReference<>();
        FileCache.readTextFromRootAsync("notes", "note", result -> {
            got.set(result);
            on.set(Thread.currentThread());
        });
        await(() -> got.get() != null);
        assertEquals(text, got.get());
        assertSame(Looper.getMainLooper().getThread(), on.get());
        // A missing file delivers the empty string to the callback, and the await waits for
        // exactly that value.
        FileCache.readTextFromDirAsync("notes", "missing", false, got::set);
        await(() -> "".equals(got.get()));

        File dir = file.getParentFile();
        // The arguments here are ordered text, then file name, then directory, which differs from
        // writeTextToDirThen.
        FileCache.writeTextAsync("second", "other", dir);
        await(() -> "second".equals(FileCache.readTextFile(dir, "other")));
        got.set(null);
        FileCache.readTextAsync(dir, "other", got::set);
        await(() -> "second".equals(got.get()));
    }

    @Test
    public void plainTextAndObjectFilesPassThrough() throws Exception {
        File dir = new File(FileCache.getInternalCacheDir(), "plain");
        dir.mkdirs();
        // The file is written straight through FileUtils with no masking, and both readers still
        // return it unchanged.
        FileUtils.writeStringToFile("not masked", dir + "/p.txt", false);
        assertEquals("not masked", FileCache.readTextFile(dir, "p"));
        assertEquals("not masked", FileCache.readTextFromFile(dir, "p"));
        // A missing location gives the empty string from readTextFile but null from
        // readTextFromDir, so callers of the two must handle different empty results.
        assertEquals("", FileCache.readTextFile(new File(dir, "none"), "p"));
        assertNull(FileCache.readTextFromDir("plain", "none"));

        // The object is written under the name obj but read back as obj.txt, so the writer adds
        // the extension. An empty name reads back as null.
        FileCache.writeObjectAsync(new Date(42), dir.getPath(), "obj");
        await(() -> new Date(42).equals(FileCache.readObjectFromFile(dir.getPath(), "obj.txt")));
        assertNull(FileCache.readObjectFromFile(dir.getPath(), ""));
    }

    /**
     * Polls until the switch info loaded from disk exists and passes the check, because
     * setSwitchValue saves in the background.
     */
    private static void awaitSaved(Predicate<SwitchInfo> check) throws InterruptedException {
        await(() -> {
            SwitchInfo saved = FileCache.getInstance().loadSwitchInfo();
            return saved != null && check.test(saved);
        });
    }

    @Test
    public void switchFlagsAreSetSavedLoadedAndCleared() throws Exception {
        FileCache cache = FileCache.getInstance();
        // The number selects what is set. After code 1 the saved a holds the value and j reads
        // true, and code 11 then fills k while keeping a.
        cache.setSwitchValue("on", 1);
        awaitSaved(saved -> "on".equals(saved.a) && "true".equals(saved.j));
        cache.setSwitchValue("tok", 11);
        awaitSaved(saved -> "on".equals(saved.a) && "tok".equals(saved.k));
        // The saved switches live in x7SwitchCacheInfo.txt under the external cache directory.
        assertTrue(new File(FileCache.getExternalCacheDir(), "x7SwitchCacheInfo.txt").exists());
        // Code 100 leaves both a and k empty, clearing what codes 1 and 11 set.
        cache.setSwitchValue("ignored", 100);
        awaitSaved(saved -> "".equals(saved.a) && "".equals(saved.k));
        cache.setSwitchValue("s", 21);
        awaitSaved(saved -> "s".equals(saved.s));
        // clearSwitchInfo also saves, resetting s and j to empty strings.
        cache.clearSwitchInfo();
        awaitSaved(saved -> "".equals(saved.s) && "".equals(saved.j));
    }

    @Test
    public void savedInputTextIsRestoredAndCleared() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText input = new EditText(activity);
        input.setText("  hello  ");
        // With no app id set, nothing is saved that restoreText can find, so the restored field
        // stays empty.
        FileCache.saveText("name", input);
        EditText restored = new EditText(activity);
        FileCache.restoreText(restored, "name");
        assertEquals("", restored.getText().toString());

        // Once an app id is set, the text is saved trimmed and restored with the cursor at its
        // end, which is 5 for hello.
        AppInfo.getInstance().appId = "app1";
        FileCache.saveText("name", input);
        FileCache.restoreText(restored, "name");
        assertEquals("hello", restored.getText().toString());
        assertEquals(5, restored.getSelectionStart());
        // clearSavedText removes the stored value, so a fresh field restores as empty.
        FileCache.clearSavedText("name");
        EditText cleared = new EditText(activity);
        FileCache.restoreText(cleared, "name");
        assertEquals("", cleared.getText().toString());

        // After two visits of the same activity, the stored value splits on # into an empty first
        // part and the short class name followed by 11.
        FileCache.recordVisitedPage(activity);
        FileCache.recordVisitedPage(activity);
        String pages = AppUtils.getSharedPreferences().getString("constant_save_data_page", "");
        assertEquals(List.of("", activity.getComponentName().getShortClassName() + "11"), List.of(pages.split("#")));
    }
}
