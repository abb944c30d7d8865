/*
 * Robolectric tests for UuidManager's ids: the md5 id from fingerprint and Android id, a temporary
 * idfa, and the hlj id that needs storage permission or comes from the server. Each id is kept in
 * the SDK preferences and, after a delay, as a key store alias, and the hlj id is also kept in
 * three files. forgetDevice wipes preferences, key store and singleton but leaves the files.
 */
package app.header;

import static com.weldania.base.x7http.NetTestSupport.await;
import static com.weldania.base.x7http.NetTestSupport.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.KeyStoreHelper;
import com.weldania.base.x7http.NetTestSupport;

import entity.UuidResEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UuidManagerTest {
    private static final String HLJ = "x7_hlj_uuid";
    private final SharedPreferences prefs = AppUtils.getSharedPreferences();
    /**
     * These are the three copies of the hlj id, one per UuidManager directory; setUp deletes them
     * because forgetDevice leaves them in place.
     */
    private final File[] hljFiles = {new File(UuidManager.corePath, "systemConfig"),
            new File(UuidManager.sysPath, "system"), new File(UuidManager.systemPath, "systemProfile")};

    @Before
    public void setUp() throws Exception {
        forgetDevice();
        for (File f : hljFiles) f.delete();
    }

    @After
    public void tearDown() {
        // Clears the device info that a server reply cached and the header caches, which are
        // static and outlive the test.
        DeviceInfo.setCachedInfo(null);
        RequestHeaders.resetCaches();
    }

    /** A new process with empty preferences and key store (files are kept). */
    private void forgetDevice() {
        NetTestSupport.clearKeyStore();
        prefs.edit().clear().commit();
        NetTestSupport.reset(UuidManager.class, "instance");
    }

    static String androidId() {
        return Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String alias(String key) {
        // The key store side of an id, read through KeyStoreHelper's alias lookup.
        return KeyStoreHelper.getInstance().findAliasSuffix(key);
    }

    @Test
    public void idsAreMadeOnceAndReadBackFromPrefsAndKeyStore() throws Exception {
        UuidManager manager = UuidManager.getInstance();
        String md5Uuid = manager.getUid("x7_md5_uuid");
        assertEquals(md5(UuidManager.buildDeviceFingerprint() + androidId()), md5Uuid);
        assertEquals(md5Uuid, prefs.getString("x7_md5_uuid", ""));
        // The alias is written later, so the test polls for it instead of checking at once.
        await(() -> md5Uuid.equals(alias("x7_md5_uuid")));

        String idfa = manager.getTempIdfaValue();
        // 32 lowercase hex digits, and the same value on a second call.
        assertTrue(idfa.matches("[0-9a-f]{32}"));
        assertEquals(idfa, manager.getTempIdfaValue());
        await(() -> idfa.equals(alias("x7_temp_idfa")));
        // Prefs lost: the key store alias gives the same id back and refills prefs.
        prefs.edit().clear().commit();
        assertEquals(idfa, UuidManager.getInstance().getTempIdfaValue());
        assertEquals(idfa, prefs.getString("x7_temp_idfa", ""));

        // No storage permission and no channel: no hlj id; an unknown key is invalid too.
        assertEquals("-1", manager.getUid(HLJ));
        assertEquals("-1", manager.getUid("x7_other"));
        // The server's ids fill the gaps.
        UuidResEntry entry = new UuidResEntry();
        entry.uuid = "server-uuid";
        entry.deviceInfo = "server-di";
        // A server reply sets the hlj id and the cached device info, and the id also reaches the
        // key store.
        manager.saveUuidFromServer(entry);
        assertEquals("server-uuid", manager.getUid(HLJ));
        assertEquals("server-di", DeviceInfo.getCachedInfo());
        await(() -> "server-uuid".equals(alias(HLJ)));

        // Another phone of the same model (another Android id) gets another md5 id.
        forgetDevice();
        // Same build fingerprint, new Android id: the md5 id changes, because the Android id is
        // part of its input.
        Settings.Secure.putString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "2nd-phone");
        assertNotEquals(md5Uuid, UuidManager.getInstance().getUid("x7_md5_uuid"));
    }

    @Test
    public void withStorageTheHljIdIsKeptInThreeFilesAndAnyOneRestoresIt() throws Exception {
        // With both storage permissions the hlj id is made locally as 32 hex digits and written to
        // all three files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String hlj = UuidManager.getInstance().getUid(HLJ);
        assertTrue(hlj.matches("[0-9a-f]{32}"));
        assertEquals(hlj, UuidManager.getInstance().getUid(HLJ));
        await(() -> hlj.equals(alias(HLJ)));
        for (File f : hljFiles) assertEquals(hlj, UuidManager.getInstance().readObjectFromFile(f.getParent(), f.getName()));

        // Each file in turn is the only copy left: the id comes back from it, refills prefs,
        // rewrites the other two files and returns to the key store.
        for (File survivor : hljFiles) {
            for (File f : hljFiles) if (f != survivor) f.delete();
            forgetDevice();
            assertEquals(survivor.getName(), hlj, UuidManager.getInstance().getUid(HLJ));
            assertEquals(hlj, prefs.getString(HLJ, ""));
            for (File f : hljFiles) assertTrue(f.getName(), f.length() > 0);
            await(() -> hlj.equals(alias(HLJ)));
        }
        // All copies gone: a new id.
        for (File f : hljFiles) f.delete();
        forgetDevice();
        String fresh = UuidManager.getInstance().getUid(HLJ);
        assertNotEquals(hlj, fresh);
        await(() -> fresh.equals(alias(HLJ)));
    }
}
