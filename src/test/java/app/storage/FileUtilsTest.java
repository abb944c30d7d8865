/*
 * Robolectric tests for FileUtils in folders under its cache dir. They cover writing, appending,
 * copying and moving files, property files, the Base64 text file, and size-based cleanup and
 * trimming. They also check that bad input fails by returning false or null, with no exception and
 * no stray files.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private static File newDir(String name) {
        // Each test works in its own folder under the cache dir; if the folder can't be made, the
        // test fails at once.
        File dir = new File(FileUtils.getDirByType(FileUtils.TYPE_CACHE), name);
        assertTrue(FileUtils.ensureDir(dir.getPath()));
        return dir;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void filesAreWrittenCopiedMovedAndKeptAsProperties() throws IOException {
        File dir = newDir("files");
        File a = new File(dir, "a.txt");
        assertTrue(FileUtils.writeStringToFile("hello", a.getPath(), false));
        // true appends to the file, false replaces it.
        assertTrue(FileUtils.writeStringToFile(" world", a.getPath(), true));
        assertTrue(FileUtils.copyPath(a.getPath(), dir + "/b.txt", false));
        // The move removes the source, so only c.txt holds the copy.
        assertTrue(FileUtils.moveFile(dir + "/b.txt", dir + "/c.txt", true));
        assertFalse(new File(dir, "b.txt").exists());
        assertEquals("hello world", read(new File(dir, "c.txt")));
        assertTrue(FileUtils.writeStringToFile("new", a.getPath(), false));
        // A 3-byte overwrite of the 11-byte file leaves "new", not "newlo world", so overwriting
        // truncates.
        assertEquals("new", read(a));
        // The missing sub folder is created for the target.
        assertTrue(FileUtils.writeStreamToFile(new ByteArrayInputStream(new byte[3000]), dir + "/sub/d.bin", true));
        assertEquals(3000, new File(dir, "sub/d.bin").length());

        String props = dir + "/p.properties";
        FileUtils.saveProperty(props, "k1", "v1", null);
        FileUtils.saveProperty(props, "k2", "v2", null);
        assertEquals("v1", FileUtils.readProperty(props, "k1", "none"));
        assertEquals("none", FileUtils.readProperty(props, "k3", "none"));
        // saveProperties with true merges into the file; with false the file holds only the new
        // map.
        FileUtils.saveProperties(props, Map.of("k3", "v3"), true, null);
        assertEquals(Map.of("k1", "v1", "k2", "v2", "k3", "v3"), FileUtils.readProperties(props, null));
        FileUtils.saveProperties(props, Map.of("k4", "v4"), false, null);
        assertEquals(Map.of("k4", "v4"), FileUtils.readProperties(props, null));

        // Base64 text: longer than one 76-character line, with non-ASCII text.
        String text = "令牌 token 0123456789 ".repeat(8);
        File encoded = new File(dir, "e.txt");
        // The text is 20 characters times 8, which is 192 UTF-8 bytes and so 256 Base64
        // characters, more than one line.
        assertTrue(FileUtils.writeEncodedFile(encoded, text));
        // The encoded file must not show the plain text.
        assertFalse(read(encoded).contains("token"));
        assertEquals(text, FileUtils.readEncodedFile(encoded));
    }

    @Test
    public void cleanupAndTrimFollowTheirThresholds() throws IOException {
        File dir = newDir("cleanup");
        FileUtils.writeStringToFile("1", dir + "/one", false);
        FileUtils.createFileInDir(dir + "/nested", "two");
        // The folder holds one and nested (which holds two). A threshold of 3 keeps both entries,
        // 2 empties the folder but leaves it, and 0 removes the empty folder.
        FileUtils.cleanupDir(dir.getPath(), 3);
        assertEquals(2, dir.list().length);
        FileUtils.cleanupDir(dir.getPath(), 2);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        // An empty folder is itself removed, whatever the count.
        FileUtils.cleanupDir(dir.getPath(), 0);
        assertFalse(dir.exists());

        File pre = newDir("pre");
        File next = newDir("next/inner");
        byte[] mb = new byte[1024 * 1024];
        FileUtils.writeBytesToFile(mb, pre + "/big", false);
        FileUtils.writeBytesToFile(new byte[1024 * 1024 - 1], next + "/almost", false);
        // pre holds 1 MiB; next's parent holds 1 MiB less one byte, below the limit, so it stays.
        FileUtils.trimCacheFiles(pre, next.getParentFile());
        assertTrue(next.exists());
        FileUtils.writeBytesToFile(new byte[1], next + "/almost", true);
        // One more byte brings it to exactly 1048576, and the next trim deletes the whole parent
        // while pre's file is kept.
        assertEquals(1024 * 1024, FileUtils.getDirSize(next.getParentFile()));
        FileUtils.trimCacheFiles(pre, next.getParentFile());
        assertFalse(next.getParentFile().exists());
        assertTrue(new File(pre, "big").exists());
    }

    @Test
    public void wrongInputsFailWithoutThrowing() throws IOException {
        File dir = newDir("wrong");
        assertFalse(FileUtils.copyPath(dir + "/missing", dir + "/x", false));
        // A directory as the source fails too.
        assertFalse(FileUtils.copyFile(dir, new File(dir, "x"), false));
        assertFalse(FileUtils.moveFile(dir + "/missing", dir + "/x", true));
        FileUtils.writeStringToFile("keep", dir + "/kept", false);
        boolean[] closed = {false};
        InputStream in = new ByteArrayInputStream("other".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Writing a stream onto an existing file without overwrite fails, still closes the stream
        // and leaves the old content.
        assertFalse(FileUtils.writeStreamToFile(in, dir + "/kept", false));
        assertTrue(closed[0]);
        assertEquals("keep", read(new File(dir, "kept")));
        // A missing property file gives null, not the default.
        assertNull(FileUtils.readProperty(dir + "/p", "", "none"));
        assertNull(FileUtils.readProperties("", null));
        // A path that is already a file can't be made a directory.
        assertFalse(FileUtils.ensureDir(dir + "/kept"));
        assertFalse(FileUtils.isWritable(dir + "/missing"));
        // Only kept is left, so none of the failed calls created a file.
        assertArrayEquals(new String[]{"kept"}, dir.list());
    }
}
