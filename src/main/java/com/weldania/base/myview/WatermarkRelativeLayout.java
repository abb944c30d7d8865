/*
 * A RelativeLayout that draws tiled watermark text under its children: setWatermark keeps a
 * TextWatermark drawer, the text and a Rect, and onDraw calls drawTiledText with them only when a
 * drawer is set and the text is non-empty.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dralafen.base.utils.TextWatermark;

public class WatermarkRelativeLayout extends RelativeLayout {
    private TextWatermark drawer;
    /*水印内容*/
    private String watermarkText;
    /*绘制水印用的区域*/
    private Rect watermarkRect;

    public WatermarkRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public WatermarkRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
    }

    public void setWatermark(TextWatermark textWatermark, String text, Rect rect) {
        // Assignment alone; no invalidate follows, so a visible layout shows the new watermark
        // only once it redraws.
        this.drawer = textWatermark;
        this.watermarkText = text;
        this.watermarkRect = rect;

    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // Pure delegation, leaving the foreground as a plain RelativeLayout draws it.
        super.onDrawForeground(canvas);
    }

    /**
     * init calls setWillNotDraw(false), without which a RelativeLayout would skip onDraw. Drawn
     * before children, so they cover the watermark.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped when the drawer is null or the text is null or empty; watermarkRect goes through
        // unchecked, even when null.
        if (null != drawer && !TextUtils.isEmpty(this.watermarkText)) {
            drawer.drawTiledText(canvas, this.watermarkText, watermarkRect);
        }
    }
}
