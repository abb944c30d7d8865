/*
 * Checks PermissionConfigLoader's two file-backed reads by writing the files it looks for with
 * Java serialization. The loader's paths and its permission cache are private statics, read or
 * reset through reflection, so every test starts with no files and an empty cache. The quick play
 * flag is checked for its value and for being kept once seen. The permission list is checked for
 * parsing, for caching, and for bad files that are not cached.
 */
package com.weldania.smsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weldania.smsdk.bean.PermissionBean;
import com.weldania.smsdk.permission.PermissionDeclareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionConfigLoaderTest {
    private File quickPlayFile;
    private File permissionFile;

    /** The loader fixes its paths once per JVM and keeps its cache there: use them, empty the cache. */
    @Before
    public void setUp() throws Exception {
        // Both directories are the loader's own, so the files land where it reads.
        quickPlayFile = new File((String) field("envDirPath").get(null), "quickPlayEnv");
        permissionFile = new File((String) field("permissionDirPath").get(null), "permission.txt");
        field("permissionCache").set(null, new ArrayList<PermissionBean>());
        quickPlayFile.delete();
        permissionFile.delete();
    }

    private static Field field(String name) throws Exception {
        Field f = PermissionConfigLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The value is written as a serialized Java object, so the tests can hand the loader either a
     * String or, as a bad case, an Integer.
     */
    private static void write(File file, Object value) throws Exception {
        // The directories may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        }
    }

    @Test
    public void quickPlayIsOnlyTheStringOneAndIsKept() throws Exception {
        assertFalse(PermissionConfigLoader.isQuickPlayEnv());
        write(quickPlayFile, "0");
        // Only the string "1" turns the flag on; "0" leaves it off.
        assertFalse(PermissionConfigLoader.isQuickPlayEnv());
        write(quickPlayFile, "1");
        assertTrue(PermissionConfigLoader.isQuickPlayEnv());
        // Deleting the file does not turn the flag off again, because the value seen is kept in
        // the manager's shared preferences under "quickPlayEnv".
        quickPlayFile.delete();
        assertTrue(PermissionConfigLoader.isQuickPlayEnv());
        assertEquals("1", PermissionDeclareManager.getInstance().getSharedPreferences().getString("quickPlayEnv", null));
    }

    @Test
    public void permissionFileIsParsedAndCached() throws Exception {
        // The surrounding newlines must not stop the JSON array from parsing.
        write(permissionFile, "\n[{\"permission\":\"android.permission.CAMERA\",\"title\":\"Camera\",\"declaration\":\"Scans codes\"}]\n");
        List<PermissionBean> list = PermissionConfigLoader.loadPermissions();
        assertEquals(1, list.size());
        assertEquals("android.permission.CAMERA", list.get(0).permission);
        assertEquals("Camera", list.get(0).title);
        assertEquals("Scans codes", list.get(0).declaration);
        permissionFile.delete();
        // After the file is gone the same list object comes back, so a good parse is cached for
        // the rest of the run.
        assertSame(list, PermissionConfigLoader.loadPermissions());
    }

    @Test
    public void badPermissionFilesGiveAnEmptyListAndAreReadAgain() throws Exception {
        // A serialized Integer, and then a string that is not a JSON array, both give an empty
        // list.
        write(permissionFile, 42);
        assertTrue(PermissionConfigLoader.loadPermissions().isEmpty());
        write(permissionFile, "{not a list");
        assertTrue(PermissionConfigLoader.loadPermissions().isEmpty());
        // Neither bad file was cached, so this third file is read. An entry without permission or
        // declaration still parses.
        write(permissionFile, "[{\"title\":\"Camera\"}]");
        assertEquals("Camera", PermissionConfigLoader.loadPermissions().get(0).title);
    }
}
