/*
 * Robolectric tests for AssetUtils: reading properties, text and channel assets, with fallbacks
 * for missing ones, and copying an asset to the cache dir and starting an install intent for it.
 */
package com.dralafen.base.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {

    @Test
    public void assetsAreReadAndMissingOnesFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        Properties config = AssetUtils.loadAssetProperties(context, "appConfig.properties");
        assertEquals("0", config.getProperty("isInternet"));
        // readAssetText returns the file as one line, so the regex drops the leading '#' comment
        // up to its first period and leaves the key line.
        assertEquals("x7LatestVersion=1.0.0", AssetUtils.readAssetText(context, "x7PluginConfig.properties")
                .replaceAll("^#.*?\\.", ""));
        // A missing asset gives null properties or empty text.
        assertNull(AssetUtils.loadAssetProperties(context, "missing.properties"));
        assertEquals("", AssetUtils.readAssetText(context, "missing.txt"));
        assertEquals("1", AssetUtils.readAssetChannel(context, "channel.txt"));
        assertEquals("1", AssetUtils.getChannelId());
        assertEquals("1", AssetUtils.getToutiaoChannelId());
    }

    @Test
    public void apkIsCopiedThenTheInstallIntentStarts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The missing asset starts nothing; only the second call leads to an install intent.
        AssetUtils.downloadAndInstallApk(activity, "missing.apk");
        AssetUtils.downloadAndInstallApk(activity, "appConfig.properties");
        // The copy finishes later, so the test polls for the started activity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        File apk = new File(activity.getCacheDir(), "X7XJoffi.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk, install.getDataString());
        // The copy holds the asset's bytes; newlines are dropped so it can be compared with
        // readAssetText.
        assertEquals(AssetUtils.readAssetText(activity, "appConfig.properties"), new String(Files.readAllBytes(apk.toPath())).replace("\n", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
