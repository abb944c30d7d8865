/*
 * Checks which picture StartupImageView shows at start. With storage permission it shows a start
 * image cached in the app's external cache dir, along with the tip from the "startImage"
 * preferences; without it, it shows the built-in splash. setUp writes an 8 by 8 red PNG and a tip
 * before each test, so the second test differs only by the missing permission.
 */
package com.weldania.smsdk.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weldania.smsdk.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupImageViewTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Storage is marked as mounted so the external cache dir can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A red start image cached by an earlier run, and its tip.
        File dir = new File(activity.getExternalCacheDir(), "ShadowPlugin_appPlugin/startImage");
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A solid red image lets the test check one pixel instead of comparing whole pictures.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "startUpIv.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit writes synchronously, so the tip is already stored when the view is built.
        activity.getSharedPreferences("startImage", 0).edit().putString("startTip", "Loading the game").commit();
    }

    private StartupImageView show() {
        // Built in code with null attributes, then set as content so it is attached and laid out.
        StartupImageView view = new StartupImageView(activity, null);
        activity.setContentView(view);
        return view;
    }

    private static Bitmap bitmap(ImageView image) {
        // Throws ClassCastException unless the image holds a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheCachedStartImageAndTip() throws Exception {
        // Granting WRITE_EXTERNAL_STORAGE is what sends the view to the cached file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartupImageView view = show();
        ImageView image = view.findViewById(R.id.start_up_iv);
        // Glide decodes on its own threads and sets the image on the main thread.
        for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every pixel is red, so any position inside the decoded bitmap works, whatever scale it
        // was decoded at.
        assertEquals(Color.RED, bitmap(image).getPixel(1, 1));
        assertEquals("Loading the game", ((TextView) view.findViewById(R.id.start_up_tv)).getText().toString());
    }

    @Test
    public void withoutStoragePermissionShowsTheSplash() {
        ImageView image = show().findViewById(R.id.start_up_iv);
        // sameAs compares size, config and pixels, so this proves the view holds the splash
        // picture and not merely some bitmap.
        Bitmap splash = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.x7_splash_bg)).getBitmap();
        assertTrue(splash.sameAs(bitmap(image)));
    }
}
