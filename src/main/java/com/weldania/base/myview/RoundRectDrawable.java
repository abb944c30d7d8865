/*
 * A GradientDrawable that paints its whole bounds as a filled, anti-aliased gray round rectangle:
 * setBounds records the rectangle and draw fills it, deriving the corner radius from the
 * constructor's value on each draw.
 */
package com.weldania.base.myview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.weldania.smsdk.app.R;

/**
 * 以圆角矩形填充自身区域的 Drawable
 */
public class RoundRectDrawable extends GradientDrawable {
    private RectF bounds;
    /**
     * For example bgRadius 128 gives a 27 px corner and 64 gives 13.5 px.
     */
    private static final float CORNER_RATIO = 27f / 128f;

    private Paint paint;
    private int radius;

    /**
     * @param bgRadius 圆角基准值，按比例换算成圆角半径；不大于 0 时使用 5dp
     */
    public RoundRectDrawable(int bgRadius) {
        this.radius = bgRadius;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(AppUtils.getColor2(R.color.base_gray_e5e5e5));
        paint.setStyle(Paint.Style.FILL);
    }

    private static float computeRadius(int bgRadius) {
        if (bgRadius > 0) {
            return bgRadius * CORNER_RATIO;
        } else {
            return AppUtils.dpToPx(5);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        try {
            // Held as a RectF because drawRoundRect takes float bounds; it stays null until
            // setBounds first runs.
            this.bounds = new RectF(left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
        }
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Only this paint is drawn; super.draw is not called, so GradientDrawable's own fill,
            // stroke and shape settings never show.
            canvas.drawRoundRect(bounds, computeRadius(radius), computeRadius(radius), paint);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
        }
    }
}
