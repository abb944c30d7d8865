/*
 * Stores text, serialized objects and small preference values for the app. Text is XOR-masked on
 * write and unmasked on read with one shared XorStringCodec, always as "<name>.txt" under a cache
 * or files root. Writes and async reads run on ThreadPools' large pool, and the async reads report
 * back through AsyncTextReader or AsyncTextReaderChecked. A single static SwitchInfo holds the
 * switch values in memory: SwitchLoader fills it from disk, while SwitchUpdater and
 * clearSwitchInfo change it and then save the whole object as "x7SwitchCacheInfo.txt" in the files
 * root.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import app.AppInfo;
import com.weldania.base.x7http.ThreadPools;
import model.SwitchInfo;
import app.storage.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

public class FileCache {
    /**
     * One codec instance is shared by every read and write here and by the reader tasks, so masked
     * files are read back with the same codec that wrote them.
     */
    private static XorStringCodec textCodec = new XorStringCodec();
    private static FileCache instance = null;
    /**
     * Shared across pool threads, and SwitchLoader may replace the reference itself, so read it
     * through FileCache.switchInfo rather than holding on to an old reference.
     */
    public static SwitchInfo switchInfo = new SwitchInfo();
    /**
     * Both roots are resolved once at class load; getInternalCacheDir and getExternalCacheDir
     * return these two values unchanged.
     */
    private static final String cacheDir = FileUtils.getDirByType(FileUtils.TYPE_CACHE);
    private static final String filesDir = FileUtils.getDirByType(FileUtils.TYPE_FILES);
    /**
     * Base name of the switch file. Both the writer and the reader append ".txt" to it.
     */
    private static final String switchCacheKey = "x7SwitchCacheInfo";

    /**
     * Creates the single instance on first use and checks again inside the lock, so a thread that
     * waited for the lock does not build a second one.
     */
    public static FileCache getInstance() {
        if (instance == null) {
            synchronized(FileCache.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }

        return instance;
    }

    private FileCache() {
    }

    /**
     * The lock is held only while the task is submitted; the write itself runs later on the pool,
     * outside it. Nothing is written when dir is null or missing, and the directory is never
     * created here.
     */
    public static synchronized void writeTextAsync(final String text, final String name, final File dir) {
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                if (dir != null && dir.exists()) {
                    String filePath = dir.getAbsolutePath() + "/" + name + ".txt";
                    File file = new File(filePath);
                    // The last argument is true only when the file did not exist before this
                    // write.
                    FileUtils.writeStringToFile(FileCache.getTextCodec().encodeMasked(text), filePath, !file.exists());
                }

            }
        });
    }

    /**
     * Returns at once. The callback later receives the decoded text, or "" on any miss or error.
     */
    public static void readTextAsync(File dir, String name, ReadCallback<String> callback) {
        ThreadPools.getLargePool().execute(new AsyncTextReader(dir, name, callback));
    }

    /**
     * Blocking counterpart of readTextAsync. It returns the decoded text, or "" rather than null
     * when the directory or file is missing, empty or unreadable.
     */
    public static String readTextFile(File dir, String name) {
        try {
            if (!dir.exists()) {
                return "";
            }

            FileInputStream input = null;
            InputStreamReader reader = null;

            try {
                File file = new File(dir, name + ".txt");
                // length() is 0 for a missing file, so this one check covers both absence and
                // emptiness.
                if (file.length() <= 0L) {
                    return "";
                }

                input = new FileInputStream(file);
                reader = new InputStreamReader(input);
                char[] cbuf = new char[1024];
                int len = 0;

                String content = "";
                // Reads in 1024-character chunks until read returns -1. For example, a
                // 3000-character file takes reads of 1024, 1024 and 952.
                for(; (len = reader.read(cbuf)) > 0; cbuf = new char[1024]) {
                    content = content + String.copyValueOf(cbuf, 0, len);
                }

                reader.close();
                input.close();
                return FileCache.getTextCodec().decodeMasked(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null || reader != null) {
                    try {
                        reader.close();
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return "";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }

        return "";
    }

    /**
     * Checks a path relative to the internal cache root only; nothing is appended, so fileName
     * must include its extension.
     */
    public static synchronized boolean existsInCache(String fileName) {
        File file = new File(cacheDir, fileName);
        return file.exists();
    }

    /**
     * Writes masked text to <cacheDir>/<dirName>/<name>.txt without waiting, creating missing
     * directories first. Errors are only printed, and the caller is never told the outcome.
     */
    public static void writeTextToDir(final String dirName, final String name, final String text) {
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = FileCache.getInternalCacheDir() + File.separator + dirName;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    filePath = filePath + "/" + name + ".txt";
                    file = new File(filePath);
                    FileUtils.writeStringToFile(FileCache.getTextCodec().encodeMasked(text), filePath, !file.exists());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Writes under the internal cache root and then calls callback.onComplete.
     */
    public static void writeTextToDirThen(String dirName, String name, String text, Callback2 callback) {
        writeTextToDirNotify(dirName, name, text, true, callback);
    }

    /**
     * onComplete runs on the pool thread after the write. It is skipped when any step throws, so a
     * failed write sends no notice.
     */
    public static void writeTextToDirNotify(final String dirName, final String name, final String text, final boolean inCache, final Callback2 callback) {
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = (inCache ? FileCache.getInternalCacheDir() : FileCache.getExternalCacheDir()) + File.separator + dirName;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    filePath = filePath + "/" + name + ".txt";
                    file = new File(filePath);
                    FileUtils.writeStringToFile(FileCache.getTextCodec().encodeMasked(text), filePath, !file.exists());
                    if (callback != null) {
                        callback.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Always reads from the internal cache root; postToMain picks delivery through the handler or
     * directly on the pool thread.
     */
    public static void readTextFromDirAsync(String dirName, String name, boolean postToMain, ReadCallback<String> callback) {
        readTextFromDirChecked(dirName, name, postToMain, true, callback);
    }

    public static void readTextFromDirChecked(String dirName, String name, boolean postToMain, boolean inCache, ReadCallback<String> callback) {
        ThreadPools.getLargePool().execute(new AsyncTextReaderChecked(inCache, dirName, name, postToMain, callback));
    }

    /**
     * Shorthand for readTextFromDirAsync with delivery through the handler.
     */
    public static void readTextFromRootAsync(String dirName, String name, ReadCallback<String> callback) {
        readTextFromDirAsync(dirName, name, true, callback);
    }

    /**
     * Like readTextFromRootAsync, but the caller picks the root. The argument order here differs
     * from readTextFromDirChecked.
     */
    public static void readTextFromRootChecked(String dirName, String name, ReadCallback<String> callback, boolean inCache) {
        readTextFromDirChecked(dirName, name, true, inCache, callback);
    }

    /**
     * Blocking read from <cacheDir>/<dirName>/<name>.txt. Unlike readTextFile, it returns null,
     * not "", for a missing, empty or unreadable file, so callers must check for null.
     */
    public static String readTextFromDir(String dirName, String name) {
        FileInputStream input = null;
        InputStreamReader reader = null;
        String filePath = cacheDir + File.separator + dirName;
        File file = new File(filePath, name + ".txt");
        if (file.exists()) {
            try {
                if (file.length() <= 0L) {
                    return null;
                }

                input = new FileInputStream(file);
                reader = new InputStreamReader(input);
                char[] cbuf = new char[1024];
                String content = "";
                int len;
                for(len = 0; (len = reader.read(cbuf)) > 0; cbuf = new char[1024]) {
                    content = content + String.copyValueOf(cbuf, 0, len);
                }

                reader.close();
                input.close();
                return FileCache.getTextCodec().decodeMasked(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null || reader != null) {
                    try {
                        reader.close();
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return null;
    }

    /**
     * Returns the file's raw characters without unmasking, so it fits files not written through
     * the codec. It returns null for a missing dir, an empty or missing file, or a read error. dir
     * must not be null, because dir.exists() is called outside the try.
     */
    public static String readTextFromFile(File dir, String name) {
        FileInputStream input = null;
        InputStreamReader reader = null;
        if (dir.exists()) {
            try {
                File file = new File(dir, name + ".txt");
                if (file.length() <= 0L) {
                    return null;
                }

                input = new FileInputStream(file);
                reader = new InputStreamReader(input);
                char[] cbuf = new char[1024];
                int len = 0;

                String content = "";
                for(; (len = reader.read(cbuf)) > 0; cbuf = new char[1024]) {
                    content = content + String.copyValueOf(cbuf, 0, len);
                }

                reader.close();
                input.close();
                return content;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null || reader != null) {
                    try {
                        reader.close();
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return null;
    }

    /**
     * Serializes obj with Java serialization to <dirPath>/<name>.txt on the pool, creating the
     * directory and file when absent; each write replaces the old content. obj and everything it
     * references must be Serializable, or the failure is only logged.
     */
    public static void writeObjectAsync(final Object obj, final String dirPath, final String name) {
        ThreadPools.getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(dirPath + "/" + name + ".txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // One write at a time: switch updates on several pool threads save the same file.
                    synchronized (FileCache.class) {
                        FileOutputStream fout = new FileOutputStream(file);
                        ObjectOutputStream oos = new ObjectOutputStream(fout);
                        oos.writeObject(obj);
                        oos.flush();
                        oos.close();
                    }
                    LogUtils.log("writeObjectToFile success");
                } catch (Exception e) {
                    LogUtils.log("writeObjectToFile failed:" + e.toString());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads back an object saved by writeObjectAsync. It returns null for an empty dirPath or
     * name, a missing or empty file, or any read error.
     */
    public static Object readObjectFromFile(String dirPath, String name) {
        Object temp = null;

        try {
            if (StringUtils.hasAnyEmpty(new String[]{dirPath, name})) {
                return null;
            }

            File file;
            // A name that contains ".txt" anywhere is used as given. For example, "cfg" opens
            // dirPath/cfg.txt, and "cfg.txt" opens the same file without a second suffix.
            if (name.contains(".txt")) {
                file = new File(dirPath + "/" + name);
            } else {
                file = new File(dirPath + "/" + name + ".txt");
            }

            if (file.length() > 0L) {
                FileInputStream fin = new FileInputStream(file);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fin);
                    temp = ois.readObject();
                    ois.close();
                } finally {
                    fin.close();
                }
            } else {
                LogUtils.log("read 的时候发现该文件不存在");
            }
        } catch (Exception e) {
            LogUtils.log("read failed");
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Shows the text stored under "key@appId" in v. Nothing happens when appId is empty, nothing
     * is stored, or v is null.
     */
    public static void restoreText(TextView v, String key) {
        String packageName = AppInfo.getInstance().appId;
        if (StringUtils.allNotEmpty(new String[]{packageName})) {
            String savedText = AppUtils.getSharedPreferences().getString(key + "@" + packageName, "");
            if (StringUtils.allNotEmpty(new String[]{savedText}) && v != null) {
                v.setText(savedText);
                // Puts an EditText's cursor after the restored text, for example at index 5 for
                // "hello".
                if (v instanceof EditText) {
                    ((EditText)v).setSelection(savedText.length());
                }
            }

        }
    }

    /**
     * Stores the trimmed field text under "key@appId" with commit(), which writes before
     * returning. An empty trimmed text is still stored.
     */
    public static void saveText(String key, EditText v) {
        String packageName = AppInfo.getInstance().appId;
        if (StringUtils.allNotEmpty(new String[]{packageName}) && v != null) {
            String text = v.getEditableText().toString().trim();
            if (StringUtils.allNotEmpty(new String[]{key})) {
                AppUtils.getSharedPreferences().edit().putString(key + "@" + packageName, text).commit();
            }
        }
    }

    /**
     * Blanks the stored value rather than removing the entry, and skips the write when it is
     * already empty; apply() saves in the background.
     */
    public static void clearSavedText(String key) {
        String packageName = AppInfo.getInstance().appId;
        if (StringUtils.allNotEmpty(new String[]{packageName})) {
            String savedText = AppUtils.getSharedPreferences().getString(key + "@" + packageName, "");
            if (StringUtils.allNotEmpty(new String[]{savedText})) {
                AppUtils.getSharedPreferences().edit().putString(key + "@" + packageName, "").apply();
            }

        }
    }

    /**
     * The first time a page is seen, appends "#", the short activity class name and "11" to one
     * shared preference string. For example, "" becomes "#.MainActivity11". The contains test
     * stops repeat visits from adding the entry again.
     */
    public static void recordVisitedPage(Activity activity) {
        String visitData = AppUtils.getSharedPreferences().getString("constant_save_data_page", "");
        if (!visitData.contains(activity.getComponentName().getShortClassName() + "11")) {
            visitData = visitData + "#" + activity.getComponentName().getShortClassName() + "11";
            AppUtils.getSharedPreferences().edit().putString("constant_save_data_page", visitData).apply();
        }

    }

    public static XorStringCodec getTextCodec() {
        return textCodec;
    }

    public static String getInternalCacheDir() {
        return cacheDir;
    }

    /**
     * Returns the files-dir root (FileUtils.TYPE_FILES), which is also where the switch file is
     * read and written.
     */
    public static String getExternalCacheDir() {
        return filesDir;
    }

    /**
     * Queues a SwitchUpdater on the pool, so the change and its save may not have happened yet
     * when this returns.
     */
    public void setSwitchValue(String value, int type) {
        ThreadPools.getLargePool().execute(new FileCache.SwitchUpdater(value, type));
    }

    /**
     * Blanks every listed field of the shared object in place and then queues a save of it. j is
     * cleared here too, whereas SwitchUpdater always sets it.
     */
    public void clearSwitchInfo() {
        switchInfo.a = "";
        switchInfo.b = "";
        switchInfo.c = "";
        switchInfo.d = "";
        switchInfo.e = "";
        switchInfo.f = "";
        switchInfo.g = "";
        switchInfo.h = "";
        switchInfo.i = "";
        switchInfo.j = "";
        switchInfo.k = "";
        switchInfo.l = "";
        switchInfo.m = "";
        switchInfo.n = "";
        switchInfo.t = "";
        switchInfo.s = "";
        switchInfo.r = "";
        switchInfo.q = "";
        switchInfo.p = "";
        switchInfo.o = "";
        switchInfo.u = "";
        writeObjectAsync(switchInfo, filesDir, switchCacheKey);
    }

    /**
     * Returns the stored SwitchInfo, or null when the file is missing, empty or unreadable, or
     * holds another type.
     */
    public SwitchInfo loadSwitchInfo() {
        Object object = readSwitchInfoFile(filesDir, switchCacheKey);
        return object instanceof SwitchInfo ? (SwitchInfo)object : null;
    }

    private static Object readSwitchInfoFile(String dirPath, String name) {
        Object temp = null;

        try {
            if (StringUtils.hasAnyEmpty(new String[]{dirPath, name})) {
                return null;
            }

            File file = new File(dirPath + "/" + name + ".txt");
            if (file.length() > 0L) {
                // resolveClass only lets the stream load String, SwitchInfo and SwitchInfo's
                // supertypes. Any other class throws InvalidClassException, which the outer catch
                // turns into a null result.
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> type = super.resolveClass(desc);
                        if (type != String.class && !type.isAssignableFrom(SwitchInfo.class)) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in switch cache");
                        }
                        return type;
                    }
                };
                try {
                    temp = ois.readObject();
                } finally {
                    ois.close();
                }
            } else {
                LogUtils.log("read 的时候发现该文件不存在");
            }
        } catch (Exception e) {
            LogUtils.log("read failed");
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Replaces the shared switchInfo only when loading succeeds, so a missing file keeps the
     * current in-memory values. It then asks the pool to remove this task.
     */
    public static class SwitchLoader implements Runnable {
        @Override
        public void run() {
            SwitchInfo info = FileCache.getInstance().loadSwitchInfo();
            if (info != null) {
                FileCache.switchInfo = info;
            }

            ThreadPools.getLargePool().remove(this);
        }
    }

    public static class SwitchUpdater implements Runnable {
        private final String value;
        private final int action;

        public SwitchUpdater(String value, int action) {
            this.value = value;
            this.action = action;
        }

        @Override
        public void run() {
            // j is set on every update before the switch, so even an unknown action code changes j
            // and still triggers a save. Action 10 then overwrites j with value.
            FileCache.switchInfo.j = "true";
            switch(this.action) {
                case 1:
                    FileCache.switchInfo.a = this.value;
                    break;
                case 2:
                    FileCache.switchInfo.b = this.value;
                    break;
                case 3:
                    FileCache.switchInfo.c = this.value;
                    break;
                case 4:
                    FileCache.switchInfo.d = this.value;
                    break;
                case 5:
                    FileCache.switchInfo.e = this.value;
                    break;
                case 6:
                    FileCache.switchInfo.f = this.value;
                    break;
                case 7:
                    FileCache.switchInfo.g = this.value;
                    break;
                case 8:
                    FileCache.switchInfo.h = this.value;
                    break;
                case 9:
                    FileCache.switchInfo.i = this.value;
                    break;
                case 10:
                    FileCache.switchInfo.j = this.value;
                    break;
                case 11:
                    FileCache.switchInfo.k = this.value;
                    break;
                case 12:
                    FileCache.switchInfo.l = this.value;
                    break;
                case 13:
                    FileCache.switchInfo.m = this.value;
                    break;
                case 14:
                    FileCache.switchInfo.n = this.value;
                    break;
                // Action 100 ignores value and clears both a and k.
                case 100:
                    FileCache.switchInfo.a = "";
                    FileCache.switchInfo.k = "";
                    break;
                case 15:
                    FileCache.switchInfo.t = this.value;
                    break;
                case 16:
                    FileCache.switchInfo.u = this.value;
                    break;
                case 17:
                    FileCache.switchInfo.o = this.value;
                    break;
                case 18:
                    FileCache.switchInfo.p = this.value;
                    break;
                case 19:
                    FileCache.switchInfo.q = this.value;
                    break;
                case 20:
                    FileCache.switchInfo.r = this.value;
                    break;
                case 21:
                    FileCache.switchInfo.s = this.value;
            }

            // Saves the whole shared object, not just the changed field, to the files root under
            // the name loadSwitchInfo reads.
            FileCache.writeObjectAsync(FileCache.switchInfo, FileCache.getExternalCacheDir(), switchCacheKey);
            ThreadPools.getLargePool().remove(this);
        }
    }

    /**
     * Completion callback used by writeTextToDirNotify and writeTextToDirThen.
     */
    public interface Callback2 {
        void onComplete();
    }
}
