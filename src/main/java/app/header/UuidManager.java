/*
 * Produces two lasting device identifiers, chosen in getUid by hljUuidKey or md5UuidKey, and a
 * temporary one returned by getTempIdfaValue. Each lasting identifier is kept in shared
 * preferences, in a KeyStoreHelper alias named key:value, and as a serialized String in three
 * files under /core, /sys and /system on external storage. A lookup tries preferences, then the
 * alias, then the files in that order, and writes the value it settles on back to the other
 * stores. Files that already hold data are never overwritten. saveUuidFromServer fills an invalid
 * hlj id and the device info from a server response, then resets RequestHeaders caches.
 */
package app.header;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.leon.channel.helper.ChannelReaderUtil;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.KeyStoreHelper;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParseUtils;
import com.weldania.base.x7http.Md5Utils;

import app.storage.IoUtils;

import entity.ChannelEntry;
import entity.UuidResEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.UUID;

public class UuidManager {

    private static UuidManager instance;

    /**
     * Taken when the singleton is built; the private getters fetch it again if it is null, and
     * savePreference skips writes while it is null.
     */
    private SharedPreferences preferences = AppUtils.getSharedPreferences();

    public static final String packageName = "com.weldania.x7";
    public static final String fileSuffix = ".x7sy";
    /**
     * Computed once when the class loads, from the root of external storage.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String corePath = externalStoragePath + "/core";
    public static String sysPath = externalStoragePath + "/sys";
    public static String systemPath = externalStoragePath + "/system";
    /**
     * The bare names hold the hlj id and the names ending in _ hold the md5 id, so the two ids
     * never share a file.
     */
    public static String systemConfigName = "systemConfig";
    public static String systemConfigPrefix = "systemConfig_";
    public static String systemName = "system";
    public static String systemPrefix = "system_";
    public static String systemProfileName = "systemProfile";
    public static String systemProfilePrefix = "systemProfile_";

    public static final String hljUuidKey = "x7_hlj_uuid";
    public static final String md5UuidKey = "x7_md5_uuid";
    public static final String tempIdfaKey = "x7_temp_idfa";//临时key

    /**
     * Shared failure marker, also used as a preference default in DeviceInfo; both lasting ids and
     * the temporary id fall back to it rather than to null or empty.
     */
    public static final String invalidValue = "-1";
    /**
     * Process-wide copy of a generated hlj id; once set, getOrCreateHljUuid returns it without
     * generating again, even if the stored copies are removed.
     */
    private String uuidValue;

    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent callers do not run the lookup and write chain at the same time.
     * An unknown key leaves uid null, which becomes the invalid marker, and only a failed md5 id
     * is logged.
     */
    public synchronized String getUid(String uuidKey) {
        String uid = null;
        if (uuidKey.equals(hljUuidKey)) {
            uid = getHljUuid();
        } else if (uuidKey.equals(md5UuidKey)) {
            uid = getMd5Uuid();
        }
        if (StringUtils.hasAnyEmpty(uid)) {
            uid = invalidValue;
        }

        if (invalidValue.equals(uid) && uuidKey.equals(md5UuidKey)) {
            LogUtils.error("uid2:读取异常,请大大务必检查看一下!!!");
        }
        return uid;
    }

    /**
     * 读或写外部存储的权限缺少任何一个时返回true
     */
    public static boolean hasStoragePermission() {
        int permissionCheckWrite = ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取读写权限
        int permissionCheckRead = ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);//获取读写权限
        // Callers treat true as a reason to skip file access, so reads yield null and writes do
        // nothing whenever either permission is missing.
        return permissionCheckWrite != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tries preferences, then the key store alias, and copies an alias value back to preferences.
     * When neither holds one, a new id (MD5 of the current time plus a random UUID) is made only
     * while write permission is missing. With the permission granted, the result is the invalid
     * marker and nothing is saved.
     */
    private String getTempIdfa() {
        if (preferences == null) {
            preferences = AppUtils.getSharedPreferences();
        }
        String defaultValue = "";
        String tempIdfaValue = preferences.getString(tempIdfaKey, defaultValue);
        if (StringUtils.hasAnyEmpty(tempIdfaValue)) {
            tempIdfaValue = KeyStoreHelper.getInstance().findAliasSuffix(tempIdfaKey);
            if (StringUtils.hasAnyEmpty(tempIdfaValue)) {
                int permissionCheckWrite = ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取读写权限
                if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
                    tempIdfaValue = invalidValue;
                } else {
                    long tsLong = System.currentTimeMillis();
                    String id = UUID.randomUUID().toString();
                    String time = tsLong + "";
                    String value = Md5Utils.md5(time + id);
                    LogUtils.debug("id:" + id);
                    LogUtils.debug("time:" + time);
                    LogUtils.debug("value:" + value);
                    savePreference(tempIdfaKey, value);
                    saveKeyStoreAlias(tempIdfaKey + ":" + value);
                    tempIdfaValue = value;
                }
            } else {
                savePreference(tempIdfaKey, tempIdfaValue);
            }
        }
        return tempIdfaValue;
    }

    private String getHljUuid() {
        if (preferences == null) {
            preferences = AppUtils.getSharedPreferences();
        }

        // This local uuidValue hides the field; the empty string is also the preference default
        // that marks a missing entry.
        String uuidValue = "";
        String spUuid = preferences.getString(hljUuidKey, uuidValue);
        if (!StringUtils.hasAnyEmpty(spUuid)) {
            // A stored value is reconciled with the alias and the three files, any of which may
            // replace it; see restoreUuid.
            uuidValue = restoreUuid(spUuid, hljUuidKey, systemConfigName, systemName, systemProfileName);
        } else {
            String aliasUuid = KeyStoreHelper.getInstance().findAliasSuffix(hljUuidKey);
            if (!StringUtils.hasAnyEmpty(aliasUuid)) {
                // The alias value is copied into preferences and into any empty file; no new alias
                // is created because one already exists.
                saveUuidToAllPaths(aliasUuid, hljUuidKey, systemConfigName, systemName, systemProfileName);
                uuidValue = aliasUuid;
            } else {
                int permissionCheckWrite = ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取读写权限
                // Without write permission the files cannot be reached, so the id comes from the
                // channel payload instead.
                if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
                    uuidValue = getChannelUuid();
                } else {
                    // The files are checked in the order core, sys, system. The first non-empty
                    // one wins and is copied to preferences, the alias and the other files; only
                    // when all three are empty is a new id generated.
                    String systemConfigStr = (String) readObjectFromFile(corePath, systemConfigName);
                    if (StringUtils.hasAnyEmpty(systemConfigStr)) {
                        String systemStr = (String) readObjectFromFile(sysPath, systemName);
                        if (StringUtils.hasAnyEmpty(systemStr)) {
                            String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfileName);
                            if (StringUtils.hasAnyEmpty(systemProfileStr)) {
                                uuidValue = getOrCreateHljUuid();
                            } else {
                                uuidValue = systemProfileStr;
                                saveUuidToCorePaths(uuidValue, hljUuidKey, systemConfigName, systemName);
                            }
                        } else {
                            uuidValue = systemStr;
                            saveUuidToSysPaths(uuidValue, hljUuidKey, systemConfigName, systemProfileName);
                        }
                    } else {
                        uuidValue = systemConfigStr;
                        saveUuidToSystemPaths(uuidValue, hljUuidKey, systemName, systemProfileName);
                    }
                }
            }
        }
        return uuidValue;
    }

    private String getChannelUuid() {
        String channelUuid = "";
        // Runs only outside the X7 app and when local values are not requested; in every other
        // case the result is the invalid marker. The channel string is parsed as JSON into
        // ChannelEntry and its uuid is taken.
        if (!RequestHeaders.isX7App() && !RequestHeaders.isUseLocal()) {
            try {
                String channel = ChannelReaderUtil.getChannel(RequestHeaders.isX7App() ? AppUtils.getContext() : AppUtils.getInstance().getAppContext());
                if (StringUtils.allNotEmpty(channel)) {
                    ChannelEntry channelEntry = JsonParseUtils.fromJson(channel, ChannelEntry.class);
                    channelUuid = channelEntry.uuid;
                }
                // A real uuid goes to preferences and the alias but not to the files; an empty one
                // becomes the invalid marker, and one that already equals the marker is returned
                // unsaved.
                if (!StringUtils.hasAnyEmpty(channelUuid)) {
                    if (!invalidValue.equals(channelUuid)) {
                        savePreference(hljUuidKey, channelUuid);
                        saveKeyStoreAlias(hljUuidKey + ":" + channelUuid);
                    }
                } else {
                    channelUuid = invalidValue;
                }
            } catch (Exception e) {
                // Any read or parse failure also yields the invalid marker, after the stack trace
                // is logged.
                channelUuid = invalidValue;
                e.printStackTrace();
                String log = LogUtils.getStackTrace(e);
                LogUtils.error(log);
            }
        } else {
            channelUuid = invalidValue;
        }
        return channelUuid;
    }

    /**
     * Same chain as getHljUuid with the prefixed file names, except that without write permission
     * the id is computed from the device rather than read from a channel.
     */
    private String getMd5Uuid() {
        if (preferences == null) {
            preferences = AppUtils.getSharedPreferences();
        }

        String uuidValue = "";
        String spUuid = preferences.getString(md5UuidKey, uuidValue);
        if (!StringUtils.hasAnyEmpty(spUuid)) {
            uuidValue = restoreUuid(spUuid, md5UuidKey, systemConfigPrefix, systemPrefix, systemProfilePrefix);
        } else {
            String aliasUuid = KeyStoreHelper.getInstance().findAliasSuffix(md5UuidKey);
            if (!StringUtils.hasAnyEmpty(aliasUuid)) {
                saveUuidToAllPaths(aliasUuid, md5UuidKey, systemConfigPrefix, systemPrefix, systemProfilePrefix);
                uuidValue = aliasUuid;
            } else {
                int permissionCheckWrite = ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取读写权限
                if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
                    // File writes inside are skipped while permission is missing, so only
                    // preferences and the alias receive the computed id.
                    uuidValue = getOrCreateMd5Uuid();
                } else {
                    String systemConfigStr = (String) readObjectFromFile(corePath, systemConfigPrefix);
                    if (StringUtils.hasAnyEmpty(systemConfigStr)) {
                        String systemStr = (String) readObjectFromFile(sysPath, systemPrefix);
                        if (StringUtils.hasAnyEmpty(systemStr)) {
                            String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfilePrefix);
                            if (StringUtils.hasAnyEmpty(systemProfileStr)) {
                                uuidValue = getOrCreateMd5Uuid();
                            } else {
                                uuidValue = systemProfileStr;
                                saveUuidToCorePaths(uuidValue, md5UuidKey, systemConfigPrefix, systemPrefix);
                            }
                        } else {
                            uuidValue = systemStr;
                            saveUuidToSysPaths(uuidValue, md5UuidKey, systemConfigPrefix, systemProfilePrefix);
                        }
                    } else {
                        uuidValue = systemConfigStr;
                        saveUuidToSystemPaths(uuidValue, md5UuidKey, systemPrefix, systemProfilePrefix);
                    }
                }
            }
        }
        return uuidValue;
    }

    /**
     * Used when the value came from the alias. Preferences get it and each empty file gets it,
     * while files that already hold data keep theirs, so they can disagree with the alias.
     */
    private void saveUuidToAllPaths(String uuidValue, String keyStoreKey, final String systemConfigName, final String systemName, final String systemProfileName) {
        savePreference(keyStoreKey, uuidValue);

        String systemConfigStr = (String) readObjectFromFile(corePath, systemConfigName);
        String systemStr = (String) readObjectFromFile(sysPath, systemName);
        String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfileName);

        if (StringUtils.hasAnyEmpty(systemConfigStr)) {
            writeObjectToFile(uuidValue, corePath, systemConfigName);
        }
        if (StringUtils.hasAnyEmpty(systemStr)) {
            writeObjectToFile(uuidValue, sysPath, systemName);
        }
        if (StringUtils.hasAnyEmpty(systemProfileStr)) {
            writeObjectToFile(uuidValue, systemPath, systemProfileName);
        }
    }

    /**
     * Called when only the /system file held the value, so core and sys are written;
     * writeObjectToFile leaves either one alone if it already has data.
     */
    private void saveUuidToCorePaths(String uuidValue, String keyStoreKey, final String systemConfigName, final String systemName) {
        savePreference(keyStoreKey, uuidValue);
        saveKeyStoreAlias(keyStoreKey + ":" + uuidValue);

        writeObjectToFile(uuidValue, corePath, systemConfigName);
        writeObjectToFile(uuidValue, sysPath, systemName);
    }

    /**
     * Called when the /sys file held the value and /core was found empty; the /system file is
     * written only if it is empty.
     */
    private void saveUuidToSysPaths(String uuidValue, String keyStoreKey, final String systemConfigName, final String systemProfileName) {
        savePreference(keyStoreKey, uuidValue);
        saveKeyStoreAlias(keyStoreKey + ":" + uuidValue);

        writeObjectToFile(uuidValue, corePath, systemConfigName);

        String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfileName);
        if (StringUtils.hasAnyEmpty(systemProfileStr)) {
            writeObjectToFile(uuidValue, systemPath, systemProfileName);
        }
    }

    /**
     * Called when the /core file held the value; the sys and system files are each filled only if
     * empty.
     */
    private void saveUuidToSystemPaths(String uuidValue, String keyStoreKey, final String systemName, final String systemProfileName) {
        savePreference(keyStoreKey, uuidValue);
        saveKeyStoreAlias(keyStoreKey + ":" + uuidValue);
        String systemStr = (String) readObjectFromFile(sysPath, systemName);
        String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfileName);
        if (StringUtils.hasAnyEmpty(systemStr)) {
            writeObjectToFile(uuidValue, sysPath, systemName);
        }
        if (StringUtils.hasAnyEmpty(systemProfileStr)) {
            writeObjectToFile(uuidValue, systemPath, systemProfileName);
        }
    }

    /**
     * Later sources override earlier ones. The alias beats the preference value, and a missing
     * alias is created from it; a non-empty core file beats both. Empty sys and system files take
     * the current value, and preferences end at the last non-empty file read. Example: preferences
     * A, alias B, core C, sys and system empty gives C in every file and in preferences, and C is
     * returned. Without storage permission every read is null, so the alias or preference value is
     * returned.
     */
    private String restoreUuid(String spUuid, String keyStoreKey, final String systemConfigName, final String systemName, final String systemProfileName) {
        if (StringUtils.hasAnyEmpty(spUuid)) {
            return "";
        }
        String uuidValue = spUuid;
        String aliasUuid = KeyStoreHelper.getInstance().findAliasSuffix(keyStoreKey);
        if (StringUtils.hasAnyEmpty(aliasUuid)) {
            String alias = keyStoreKey + ":" + spUuid;
            KeyStoreHelper.getInstance().createKeyPairAsync(AppUtils.getContext(), alias);
        } else {
            uuidValue = aliasUuid;
        }
        //补齐
        String systemConfigStr = (String) readObjectFromFile(corePath, systemConfigName);
        String systemStr = (String) readObjectFromFile(sysPath, systemName);
        String systemProfileStr = (String) readObjectFromFile(systemPath, systemProfileName);
        if (StringUtils.hasAnyEmpty(systemConfigStr)) {
            writeObjectToFile(uuidValue, corePath, systemConfigName);
        } else {
            savePreference(keyStoreKey, systemConfigStr);
            uuidValue = systemConfigStr;
        }
        if (StringUtils.hasAnyEmpty(systemStr)) {
            writeObjectToFile(uuidValue, sysPath, systemName);
            systemStr = uuidValue;
        } else {
            savePreference(keyStoreKey, systemStr);
        }
        if (StringUtils.hasAnyEmpty(systemProfileStr)) {
            writeObjectToFile(systemStr, systemPath, systemProfileName);
            systemProfileStr = systemStr;
        } else {
            savePreference(keyStoreKey, systemProfileStr);
        }
        return systemProfileStr;
    }

    private String getOrCreateHljUuid() {
        // Generates only when the field is empty: the MD5 of the current milliseconds joined with
        // a random UUID, then stored in preferences, the alias and all three files.
        if (StringUtils.hasAnyEmpty(uuidValue)) {
            long tsLong = System.currentTimeMillis();
            String id = UUID.randomUUID().toString();
            String time = tsLong + "";
            uuidValue = Md5Utils.md5(time + id);
            LogUtils.debug("id:" + id);
            LogUtils.debug("time:" + time);
            LogUtils.debug("value:" + uuidValue);
            savePreference(hljUuidKey, uuidValue);
            saveKeyStoreAlias(hljUuidKey + ":" + uuidValue);
            writeObjectToFile(uuidValue, corePath, systemConfigName);
            writeObjectToFile(uuidValue, sysPath, systemName);
            writeObjectToFile(uuidValue, systemPath, systemProfileName);
        }
        return uuidValue;
    }

    /**
     * Deterministic for a given device. Regenerating on the same device reproduces the same value
     * as long as the Build fields and SERIAL (or the Android id) do not change.
     */
    private String getOrCreateMd5Uuid() {
        // The seed is recomputed on each call and saved everywhere; files that already hold data
        // keep their old content because writeObjectToFile never overwrites them.
        String md5Uuid = buildMd5Seed();
        savePreference(md5UuidKey, md5Uuid);
        saveKeyStoreAlias(md5UuidKey + ":" + md5Uuid);

        writeObjectToFile(md5Uuid, corePath, systemConfigPrefix);
        writeObjectToFile(md5Uuid, sysPath, systemPrefix);
        writeObjectToFile(md5Uuid, systemPath, systemProfilePrefix);
        return md5Uuid;
    }

    /**
     * Seed is the fingerprint followed by Build.SERIAL, or by the Android id where apps get the
     * placeholder serial. For example, "x7" plus 13 digits plus the serial is MD5-hashed.
     */
    public static String buildMd5Seed() {
        StringBuilder sb = new StringBuilder();
        sb.append(buildDeviceFingerprint());
        // If the Android id lookup returns null, StringBuilder appends the text null to the seed.
        sb.append(Build.UNKNOWN.equals(Build.SERIAL) ? Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) : Build.SERIAL);
        String seed = sb.toString();
        return Md5Utils.md5(seed);
    }

    /**
     * Empty values and a null preferences object are ignored; commit writes synchronously, so the
     * value is on disk when this returns.
     */
    private void savePreference(String key, String value) {
        if (StringUtils.allNotEmpty(value) && preferences != null) {
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * The value travels in the alias name, for example x7_md5_uuid followed by a colon and the id.
     */
    private void saveKeyStoreAlias(String value) {
        if (StringUtils.allNotEmpty(value)) {
            KeyStoreHelper.getInstance().createKeyPairAsync(AppUtils.getContext(), value);
        }
    }

    public synchronized String getTempIdfaValue() {
        // An empty temporary id becomes the invalid marker.
        String tempIdfaValue = getTempIdfa();
        if (StringUtils.hasAnyEmpty(tempIdfaValue)) {
            tempIdfaValue = invalidValue;
        }
        return tempIdfaValue;
    }

    /**
     * @param path     文件所在的路径
     * @param fileName 文件名
     * @return 序列化好的对象
     * @Description 读取本地存储的对象
     */
    public Object readObjectFromFile(String path, String fileName) {
        // Returns null without reading while either storage permission is missing; a missing or
        // empty file also yields null, since File.length is 0 for both.
        if (hasStoragePermission()) {
            System.out.print("没有读写存储文件的权限");
            return null;
        }
        Object temp = null;
        File file;
        FileInputStream in = null;
        try {
            if (StringUtils.hasAnyEmpty(path, fileName)) {
                return null;
            }

            file = new File(path + "/" + fileName);
            if (file.length() > 0) {
                in = new FileInputStream(file);
                // Only class descriptors named java.lang.String are resolved and proxies are
                // refused, so any other serialized type raises InvalidClassException, which is
                // caught below, and the read yields null.
                ObjectInputStream objIn = new ObjectInputStream(in) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!String.class.getName().equals(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("proxy classes are not supported");
                    }
                };
                temp = objIn.readObject();
                objIn.close();
            } else {
                LogUtils.debug("read 的时候发现该文件不存在");
            }
        } catch (Exception e) {
            LogUtils.debug("read failed");
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return temp;
    }

    /**
     * @param object   要写入的对象
     * @param path     文件所在的路径
     * @param fileName 文件名
     * @Description 将对象写入文件(持久化)
     */
    private void writeObjectToFile(Object object, String path, String fileName) {
        // Skips silently when permission is missing, creates the directory if needed, and never
        // replaces a file that already has data, though an existing empty file is overwritten.
        // This is why every save helper above only fills gaps.
        if (hasStoragePermission()) {
            System.out.print("没有读写存储文件的权限");
            return;
        }
        File file;
        FileOutputStream out = null;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(path + "/" + fileName);
            if (file.exists() && file.length() > 0) {
                LogUtils.warn("文件存在,并且里面有数据,不做任何处理");
                return;
            } else {
                file.createNewFile();
            }

            out = new FileOutputStream(file);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            objOut.flush();
            objOut.close();
            LogUtils.debug("writeObjectToFile success");
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers cannot tell a skipped or failed write
            // from a successful one.
            LogUtils.error("writeObjectToFile failed: " + e.toString() + " | path: " + path + "/" + fileName);
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /***
     * 服务器交互的时候,如果硬件接口返回值,则把服务器返回值存储起来
     */
    public void saveUuidFromServer(UuidResEntry resEntry) {
        // Acts only on gaps. The server uuid is stored when the local hlj lookup yields the
        // invalid marker, and the device info only when the in-memory copy is empty or the marker.
        // Each server value must itself be non-empty and not the marker.
        if (resEntry == null) {
            return;
        }
        boolean isReset = false;
        try {
            // This lookup can itself create or copy the hlj id, so it may fill the gap before the
            // server value is considered.
            String hljUuid = getUid(hljUuidKey);
            if (StringUtils.hasAnyEmpty(hljUuid) || invalidValue.equals(hljUuid)) {
                String dt = resEntry.uuid;
                if (StringUtils.allNotEmpty(dt) && !invalidValue.equals(dt)) {
                    //保存服务器返回的值
                    savePreference(hljUuidKey, dt);
                    isReset = true;
                }
            }

            String deviceInfo = DeviceInfo.getCachedInfo();
            if (StringUtils.hasAnyEmpty(deviceInfo) || invalidValue.equals(deviceInfo)) {
                String di = resEntry.deviceInfo;
                if (StringUtils.allNotEmpty(di) && !invalidValue.equals(di)) {
                    //设置服务器返回值给内存参数
                    DeviceInfo.setCachedInfo(di);
                    isReset = true;
                }
            }
            // RequestHeaders caches are reset only when at least one server value was taken.
            if (isReset) {
                RequestHeaders.resetCaches();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String log = LogUtils.getStackTrace(e);
            LogUtils.error(log);
        }
    }

    public static String buildDeviceFingerprint() {
        // x7 followed by 13 digits, each the last decimal digit of a Build string length: a BRAND
        // of samsung (7 letters) gives 7, and a 12-character MODEL gives 2. Different devices can
        // share it, since only lengths count.
        return "x7" +
                /* BOARD */Build.BOARD.length() % 10 +
                /* BRAND */Build.BRAND.length() % 10 +
                /* CPU_ABI */Build.CPU_ABI.length() % 10 +
                /* DEVICE */Build.DEVICE.length() % 10 +
                /* DISPLAY */Build.DISPLAY.length() % 10 +
                /* HOST */Build.HOST.length() % 10 +
                /* ID */Build.ID.length() % 10 +
                /* MANUFACTURER */Build.MANUFACTURER.length() % 10 +
                /* MODEL */Build.MODEL.length() % 10 +
                /* PRODUCT */Build.PRODUCT.length() % 10 +
                /* TAGS */Build.TAGS.length() % 10 +
                /* TYPE */Build.TYPE.length() % 10 +
                /* USER */Build.USER.length() % 10;
    }
}
