/*
 * Tiles a text string repeatedly over a bitmap, inside a padding rectangle, as a faint watermark.
 * createWatermarkBitmap builds a transparent bitmap and hands it to drawWatermark, which wraps it
 * in a Canvas for drawTiledText; setters affect later draws.
 */
package com.dralafen.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;

public class TextWatermark {
    private int textSize = 20;
    private int strokeWidth = 2;
    /**
     * Order is alpha, red, green, blue as passed to Paint.setARGB; alpha 2 out of 255 makes the
     * default black text almost invisible.
     */
    private final int[] argb = {2, 0, 0, 0};

    public void setArgb (int a, int r, int g, int b) {
        this.argb[0] = a;
        this.argb[1] = r;
        this.argb[2] = g;
        this.argb[3] = b;
    }

    public void setTextSize (int textSize) {
        this.textSize = textSize;
    }

    public void setStrokeWidth (int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    //添加文字水印
    public Bitmap createWatermarkBitmap(String text, int width, int height, Rect padding) {
        Bitmap bitmap;
        // Non-positive sizes return null; a new ARGB_8888 bitmap starts fully transparent.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
        if (text == null || text.length() == 0) {
            // 没有文字时直接返回空白位图
            return bitmap;
        }
        drawWatermark(bitmap, text, padding);
        return bitmap;
    }

    //添加文字水印
    public Bitmap drawWatermark(Bitmap src, String text, Rect padding) {

        if (null == src) {
            return null;
        }
        // Draws in place on src, so it must be a mutable bitmap; the same object is returned.
        Canvas canvas = new Canvas(src);
        drawTiledText(canvas, text, padding);
        return src;
    }

    public void drawTiledText(Canvas canvas, String text, Rect padding) {
        // 移除padding区域
        Rect rect = new Rect(padding);
        int canvasWidth = canvas.getWidth() - rect.left - rect.right;
        int canvasHeight = canvas.getHeight() - rect.top - rect.bottom;
        // save and restore keep the clip and translation out of the caller's canvas; after
        // translating, (0,0) is the padded area's top-left corner.
        canvas.save();
        canvas.clipRect(rect.left, rect.top, canvas.getWidth()-rect.right, canvas.getHeight()-rect.bottom, Region.Op.INTERSECT);
        canvas.translate(rect.left, rect.top);

        // 初始化画笔
        Paint paint = new Paint();
        paint.setARGB(argb[0], argb[1], argb[2], argb[3]);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            paint.setLetterSpacing(0.2f);

        paint.setTextSize(textSize);
        // 文本大小测量，注意宽是字的实测，高是行间距
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // 基线相对行顶部的y轴偏移量
        float baselineOffset = -fontMetrics.top;

        // 本canvas最多有几行, 重复绘制几次
        int rows = (int) Math.ceil(canvasHeight / textHeight);
        // Example: a 200-pixel-wide area with textWidth 60 gives ceil(3.33) = 4 columns; the
        // fourth overhangs and is clipped.
        int columns = (int) Math.ceil(canvasWidth / textWidth);
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < columns; y++) {
                float startX = textWidth * y;
                float startY = textHeight * x;
                // 奇偶判断:
                if (x % 2 == 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                } else {
                    // Odd rows (x is the row index) are anchored from the right edge, so in the
                    // example even rows start at 0, 60, 120, 180 and odd rows end at 200, 140, 80,
                    // 20.
                    paint.setTextAlign(Paint.Align.RIGHT);
                    startX = canvasWidth-startX;
                }

                canvas.drawText(text, startX, startY + baselineOffset, paint);
            }
        }
        canvas.restore();
    }

}
