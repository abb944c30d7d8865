/*
 * Checks that the user token store writes and reads its file under the external storage directory
 * only once storage permissions are granted. It also checks that the token is masked on disk and
 * that each save overwrites the file. Saves complete in the background, so reads are polled.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import bean.UserToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserTokenStoreTest {

    private static boolean loads(String expected) {
        UserToken token = UserTokenStore.loadToken();
        return token != null && expected.equals(token.loginToken);
    }

    @Test
    public void tokenIsSavedAndLoadedOnlyWithStoragePermission() throws Exception {
        UserToken token = new UserToken();
        token.loginToken = "tok-1";
        File dir = new File(Environment.getExternalStorageDirectory(), "x7/smwl/user");
        UserTokenStore.saveToken(token);
        // Without permission, saving creates no directory and loading returns nothing.
        assertFalse(dir.exists());
        assertNull(UserTokenStore.loadToken());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(UserTokenStore.loadToken());
        // A null token must not throw.
        UserTokenStore.saveToken(null);
        UserTokenStore.saveToken(token);
        await(() -> loads("tok-1"));
        byte[] stored = Files.readAllBytes(new File(dir, UserTokenStore.TOKEN_FILE_KEY + ".txt").toPath());
        // The stored bytes do not contain the token in readable form.
        assertFalse(new String(stored).contains("tok-1"));

        // A later save replaces the file rather than appending to it.
        token.loginToken = "t2";
        UserTokenStore.saveToken(token);
        await(() -> loads("t2"));
        // The shorter token gives a shorter file, which shows the old content was replaced rather
        // than appended to.
        assertTrue(stored.length > new File(dir, UserTokenStore.TOKEN_FILE_KEY + ".txt").length());
    }
}
