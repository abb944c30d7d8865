/*
 * Checks the app's Glide setup end to end. Images are fetched over the module's OkHttp client with
 * the project's own headers in place of the model's, and decoded with the module's default
 * options. GIFs are delivered only into views of live activities. tearDownGlide runs after each
 * test, and await drives the main looper where Glide posts its results.
 */
package com.weldania.base.x7loadimage.utils;

import static com.weldania.base.x7http.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.dralafen.base.utils.AppUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.header.RequestHeaders;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideHelperTest {

    @After
    public void tearDown() {
        GlideHelper.tearDownGlide();
    }


    @Test
    public void imageLoadsThroughTheModulesOkHttpClientWithTheProjectHeaders() throws Exception {
        // The stored login token is what JWT-Encoding must carry; commit writes it before the
        // request is built.
        AppUtils.getSharedPreferences().edit().putString("sp_x7_userLoginToken", "jwt-1").commit();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An opaque 8×6 JPEG, so the decoder is free to pick a format without alpha.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(jpeg.toByteArray())));
            server.start();
            String url = server.url("/pic.jpg").toString();

            GlideRequests requests = GlideHelper.getRequests(RuntimeEnvironment.getApplication());
            // On a phone Glide sends the device's http.agent as User-Agent.
            GlideUrl model = new GlideUrl(url, new LazyHeaders.Builder().setHeader("User-Agent", "Dalvik/2.1.0").build());
            // submit() loads in the background into a FutureTarget; await keeps idling the main
            // looper until it is done.
            FutureTarget<Bitmap> future = requests.asBitmap().load(model).submit();
            await(future::isDone);
            Bitmap bitmap = future.get();
            assertEquals(8, bitmap.getWidth());
            // MyGlideModule's default options prefer RGB_565 for opaque images.
            assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());

            RecordedRequest sent = server.takeRequest();
            // Builds the headers the project would send for the same url, so the comparison does
            // not hard-code their values.
            Request expected = RequestHeaders.addHeaders(new Request.Builder().url(url)).build();
            for (String name : new String[]{"User-Agent", "x7sy-dev", "JWT-Encoding"}) {
                // Comparing the whole value lists also fails if the Dalvik User-Agent set on the
                // model is sent beside the project one.
                assertEquals(name, expected.headers(name), sent.getHeaders().values(name));
            }
            assertEquals("jwt-1", sent.getHeader("JWT-Encoding"));
        }
    }

    @Test
    public void gifLoadsIntoTheViewOfALiveActivityOnly() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageView view = new ImageView(controller.get());
        // Laying the view out gives it a size, since Glide waits for a target's size before it
        // loads.
        view.layout(0, 0, 40, 40);
        GlideImageLoader.loadGif(controller.get(), R.drawable.x7_full_screen_loading_gif, view, true);
        await(() -> view.getDrawable() instanceof GifDrawable);
        // The resource decodes as an animated GIF with two frames.
        assertEquals(2, ((GifDrawable) view.getDrawable()).getFrameCount());

        ImageView late = new ImageView(controller.get());
        late.layout(0, 0, 40, 40);
        controller.get().finish();
        // The activity is already finishing when this load is requested, so the view is expected
        // to stay empty.
        GlideImageLoader.loadGif(controller.get(), R.drawable.x7_full_screen_loading_gif, late, true);
        // A fixed pause is used here, not await, because the check is that nothing arrives; idling
        // afterwards runs anything that was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.getDrawable());
    }
}
