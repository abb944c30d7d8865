/*
 * Checks what the start from the library manifest leaves behind. The AppUtils holder has the
 * application, a handler on the main looper, the main thread id and preferences, and the
 * permission manager holds the same application. Activities are tracked until they are destroyed,
 * and the library's FileProvider maps a file under external storage to a content URI.
 */
package com.weldania.smsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;
import com.weldania.smsdk.permission.PermissionDeclareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class X7ProviderStartTest {

    @Test
    public void appStartFillsTheHolderAndTracksActivities() throws Exception {
        // The host app creates X7Provider from the library manifest at start.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, AppUtils.getContext());
        assertEquals(Looper.getMainLooper(), AppUtils.getHandler().getLooper());
        // Robolectric runs the test on the main thread, so the recorded main thread id equals this
        // thread's id.
        assertEquals(Process.myTid(), AppUtils.getMainThreadId());
        assertNotNull(AppUtils.getSharedPreferences());
        assertEquals(app, PermissionDeclareManager.getInstance().getApplication());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // setup brings the activity to resumed and it is then in the tracked list; destroy removes
        // it again.
        assertTrue(AppUtils.getFragmentActivities().contains(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(AppUtils.getFragmentActivities().contains(controller.get()));

        // Still the library's FileProvider. It keeps the roots of the JVM's first app, while each
        // test app has its own storage dir: let it read them again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map inside FileProvider, so it outlives each test's app.
        // Clearing it makes the provider read its paths again for this app's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", apk);
        // The authority is the package name plus ".provider". The file's path under external
        // storage follows the root named "external" from the provider's paths.
        assertEquals("content://com.weldania.smsdk.app.provider/external/Download/game.apk", uri.toString());
    }
}
