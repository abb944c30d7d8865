/*
 * Bitmap helpers that load image files at reduced size, resize, convert drawables, round corners
 * and add a mirrored reflection. The transforms draw into a new bitmap. roundCorners and
 * createReflection log any exception and return the input bitmap instead.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.dralafen.base.utils.LogUtils;

import m.ImageEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtils {

    public static int sampleCount = 0;
    public static ArrayList<ImageEntry> imageEntries = new ArrayList<>();

    /**
     * Decodes in two passes: a bounds-only decode reads the size, then a fresh stream decodes the
     * pixels, because the first stream has already been consumed.
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        Bitmap bitmap;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        // SCALE is the smallest shift that brings both sides within 2500. For example, 6000x4000
        // needs shift 2, giving sample size 4. That is capped to 3, which the decoder rounds down
        // to 2 for a 3000x2000 result.
        int SCALE = 0;
        while (true) {
            if ((options.outWidth >> SCALE) <= 2500 && (options.outHeight >> SCALE) <= 2500) {
                break;
            }
            SCALE++;
        }
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, SCALE);
        if (options.inSampleSize >= 3) {
            options.inSampleSize = 3;
        }
        // An integer side ratio of at least 4, for example 1000x4500, decodes at full size.
        if ((options.outHeight / options.outWidth) >= 4 || (options.outWidth / options.outHeight) >= 4) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        return bitmap;
    }

    public static Bitmap loadBitmapFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Each scale factor is the target size over the source size on that axis, so 200x100 to
     * 100x100 uses 0.5 and 1.0; filtering smooths the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //把Drawable类型的资源转换成Bitmap类型
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic size, since createBitmap rejects a width
        // or height of 0 or less.
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables need no alpha channel, so they use the two-byte RGB_565 format; all
        // others use ARGB_8888.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        //创建对应的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);  // 建立对应的bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);               // 把drawable内容画到画布中
        return bitmap;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float round) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, round, round, paint);
            // The rounded rectangle serves as an opaque mask, and SRC_IN keeps the bitmap's pixels
            // only inside it, leaving transparent corners in the ARGB_8888 output.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            LogUtils.d(LogUtils.exceptionToString(e));
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 为图片加上倒影效果
     */
    public static Bitmap createReflection(Bitmap bitmap) {
        try {
            final int reflectionGap=4;
            int bwidth = bitmap.getWidth();
            int bheight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);

            // Takes the bottom half flipped vertically: for a 200x100 input this is 200x50, and
            // the output is 200x150.
            Bitmap reflection = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bwidth, bheight / 2, matrix, false);

            Bitmap output = Bitmap.createBitmap(bwidth, bheight + bheight / 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint defaultPaint = new Paint();
            // The default paint is opaque black, so this fills the 4-pixel gap below the original.
            canvas.drawRect(0, bheight, bwidth, bheight + reflectionGap, defaultPaint);
            canvas.drawBitmap(reflection, 0, bheight + reflectionGap, null);
            Paint paint = new Paint();
            LinearGradient shader = new LinearGradient(
                    0,
                    bitmap.getHeight(),
                    0,
                    output.getHeight() + reflectionGap,
                    0x70ffffff,
                    0x00ffffff,
                    Shader.TileMode.CLAMP
            );
            paint.setShader(shader);
            // The shader's alpha runs from 0x70 at the top of the reflection down to 0. With
            // DST_IN, the rectangle drawn next keeps the existing pixels scaled by that alpha, so
            // the reflection fades out.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, bheight, bwidth, output.getHeight() + reflectionGap, paint);
            return output;
        } catch (Exception e) {
            LogUtils.d(LogUtils.exceptionToString(e));
            e.printStackTrace();
        }
        return bitmap;
    }
}
