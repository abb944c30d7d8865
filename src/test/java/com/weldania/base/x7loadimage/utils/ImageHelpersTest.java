/*
 * Covers the image utilities against real decoding under native graphics: the dedup loader over
 * Universal Image Loader, sampled decoding, bitmap transforms, grayscale, aspect ratios, gradient
 * backgrounds and the URL download and save helpers. Inputs are solid-colour ARGB_8888 bitmaps,
 * often saved as PNG in the app cache directory, so the expected pixels are known exactly. Network
 * helpers read from a MockWebServer, which serves its responses in the order they were queued.
 */
package com.weldania.base.x7loadimage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.weldania.smsdk.app.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelpersTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void dedupLoaderLoadsAUriOnceAndSkipsBlankOnes() throws Exception {
        DedupImageLoader loader = DedupImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        String uri = "file://" + png("dedup.png", filled(6, 4, Color.RED)).getAbsolutePath();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // An id from R has the resource-id form that View.setTag(int, Object) accepts as a key.
        view.setId(R.id.iv_load); // as inflated from a layout
        List<String> started = new ArrayList<>();
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                started.add(imageUri);
            }
        };

        loader.displayImage(uri, view, listener);
        loader.displayImage(uri, view, listener);
        loader.displayImage("", view, listener);
        loader.displayImage("null", view, listener);
        // A view with an id made at run time, which cannot key a tag.
        ImageView made = new ImageView(RuntimeEnvironment.getApplication());
        made.setId(View.generateViewId());
        loader.displayImage(uri, made, listener);
        loader.displayImage(uri, made, listener);
        // Two starts in all across the six calls; the blank and "null" uris must start nothing.
        assertEquals(2, started.size());

        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper so the loader's posted display can run.
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void sampledDecodeHalvesLargeImagesButKeepsLongStrips() throws Exception {
        // The 2600×700 image is decoded at half size, 1300×350, while the 2600×650 one below stays
        // full size; the test fixes that boundary.
        Bitmap large = ImageUtils.decodeSampledBitmap(png("large.png", filled(2600, 700, Color.BLUE)).getPath());
        assertEquals(1300, large.getWidth());
        assertEquals(350, large.getHeight());
        Bitmap strip = ImageUtils.decodeSampledBitmap(png("strip.png", filled(2600, 650, Color.BLUE)).getPath());
        assertEquals(2600, strip.getWidth());

        File text = new File(dir, "not-an-image.png");
        Files.write(text.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Bytes that are not an image decode to null rather than throwing.
        assertNull(ImageUtils.decodeSampledBitmap(text.getPath()));
    }

    @Test
    public void bitmapTransformsKeepTheirShapes() {
        Bitmap source = filled(20, 10, Color.RED);
        // Width and height are scaled independently: 20×10 becomes 40×5, with no aspect ratio
        // kept.
        Bitmap scaled = ImageUtils.scaleBitmap(source, 40, 5);
        assertEquals(40, scaled.getWidth());
        assertEquals(5, scaled.getHeight());

        Bitmap round = ImageUtils.roundCorners(source, 5);
        // A radius of 5 clears the corner pixel to transparent, while the centre keeps the full
        // colour.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(10, 5));

        Bitmap reflected = ImageUtils.createReflection(filled(20, 20, Color.WHITE));
        // 20 rows of the original, plus 10 more for the gap and the fading reflection.
        assertEquals(30, reflected.getHeight());
        assertEquals(Color.WHITE, reflected.getPixel(10, 19));
        assertEquals(0, reflected.getPixel(10, 21) & 0xFFFFFF); // the black gap
        int fade = Color.alpha(reflected.getPixel(10, 29));
        // Near the bottom the reflection is partly transparent, with an alpha above 0 and below
        // 0x70.
        assertTrue(fade > 0 && fade < 0x70);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GREEN);
        shape.setSize(7, 3);
        Bitmap drawn = ImageUtils.drawableToBitmap(shape);
        // The bitmap takes the shape's intrinsic 7×3 size.
        assertEquals(7, drawn.getWidth());
        assertEquals(Color.GREEN, drawn.getPixel(3, 1));

        Bitmap halfRed = filled(2, 1, Color.RED);
        halfRed.setPixel(1, 0, Color.TRANSPARENT);
        Bitmap gray = GrayscaleUtil.toGrayscale(halfRed, null);
        // Pure red gives a gray of 76, in line with the luma weight 0.299 × 255 ≈ 76.
        assertEquals(Color.rgb(76, 76, 76), gray.getPixel(0, 0));
        assertEquals(0, Color.alpha(gray.getPixel(1, 0)));
        // The optional mapper receives the gray value 76, and its result, 176, is used for each
        // channel.
        assertEquals(Color.rgb(176, 176, 176), GrayscaleUtil.toGrayscale(halfRed, g -> g + 100).getPixel(0, 0));
        assertEquals(Color.RED, halfRed.getPixel(0, 0));
    }

    @Test
    public void ratiosAndGradientBackgrounds() {
        // 1080 × 0.5625 = 607.5, and the result drops the fraction.
        assertEquals(607, ImageUtil.scaleSize(1080, 0.5625));
        assertEquals(0, ImageUtil.scaleSize(-1, 0.5));
        // 1080 / 1920 = 0.5625, reported to three decimals as 0.563; the delta of 0 requires
        // exactly that double.
        assertEquals(0.563, ImageUtil.calcAspectRatio("1920", "1080"), 0);
        // A blank first argument is expected to give the same 0.563, while a non-numeric or zero
        // one gives 0 instead of failing.
        assertEquals(0.563, ImageUtil.calcAspectRatio("", "1080"), 0);
        assertEquals(0, ImageUtil.calcAspectRatio("wide", "1080"), 0);
        assertEquals(0, ImageUtil.calcAspectRatio("0", "1080"), 0);

        View view = new View(RuntimeEnvironment.getApplication());
        // The colours, corner radius 9 and type 2 give a left-to-right gradient with that radius.
        GradientHelper.getInstance().applyGradientRadiusType(view, new int[]{Color.RED, Color.BLUE}, 9, 2);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, background.getOrientation());
        assertEquals(9f, background.getCornerRadius(), 0);
        // Applying again with one colour switches to top-to-bottom, yet the radius stays 9.
        GradientHelper.getInstance().applyGradient(view, new int[]{Color.RED});
        background = (GradientDrawable) view.getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, background.getOrientation());
        assertEquals(9f, background.getCornerRadius(), 0);
        Bitmap shot = filled(20, 20, Color.TRANSPARENT);
        background.setBounds(0, 0, 20, 20);
        background.draw(new Canvas(shot));
        // A single colour paints solid, so the centre pixel is pure red.
        assertEquals(Color.RED, shot.getPixel(10, 10));

        ColorDrawable plain = new ColorDrawable(Color.WHITE);
        view.setBackground(plain);
        GradientHelper.getInstance().applyGradient(view, new int[0]);
        assertSame(plain, view.getBackground());
    }

    @Test
    public void urlBitmapDownloadsAndDecodes() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        filled(5, 3, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, image);
        try (MockWebServer server = new MockWebServer()) {
            // Three responses are served in order: two PNGs for a and b, then text for c.
            server.enqueue(new MockResponse().setBody(new Buffer().write(image.toByteArray())));
            server.enqueue(new MockResponse().setBody(new Buffer().write(image.toByteArray())));
            server.enqueue(new MockResponse().setBody("not an image"));
            assertEquals(5, UrlBitmapUtil.downloadBitmap(server.url("/a.png").toString()).getWidth());
            List<Integer> heard = new ArrayList<>();
            // type × 10 + height packs both callback values into one number: 7 × 10 + 3 = 73.
            UrlBitmapUtil.downloadBitmapWithCallback(server.url("/b.png").toString(), 7,
                    (bitmap, type) -> heard.add(type * 10 + bitmap.getHeight()));
            // This is asserted straight after the call, so the callback has already run by the
            // time the call returns.
            assertEquals(List.of(73), heard);
            assertNull(UrlBitmapUtil.downloadBitmap(server.url("/c.txt").toString()));
        }
    }

    @Test
    public void savedBitmapLoadsBackFromItsFolder() {
        String saveDir = new File(dir, "ad").getPath();
        assertNull(UrlBitmapUtil.loadSavedBitmap(saveDir));
        new File(saveDir).mkdirs();
        assertNull(UrlBitmapUtil.loadSavedBitmap(saveDir));
        UrlBitmapUtil.saveBitmap(filled(5, 3, Color.BLUE), saveDir);
        // (4, 2) is the last pixel of the 5×3 bitmap, read back after the round trip through the
        // folder.
        assertEquals(Color.BLUE, UrlBitmapUtil.loadSavedBitmap(saveDir).getPixel(4, 2));
    }
}
