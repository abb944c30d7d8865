/*
 * A FrameLayout that paints tiled watermark text behind its children: setWatermark stores a
 * TextWatermark drawer, the text and a target Rect, and onDraw hands them to drawTiledText when a
 * drawer and non-empty text are both present.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dralafen.base.utils.TextWatermark;

public class WatermarkFrameLayout extends FrameLayout {
    private TextWatermark drawer;
    private String watermarkText;
    private Rect watermarkRect;

    /****************************水印相关的处理*****************************/

    public WatermarkFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public WatermarkFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {//进行初始化操作。
        setWillNotDraw(false);
    }
    /***************************一些对外操作的方法*******************/
    public void setWatermark(TextWatermark textWatermark, String text, Rect rect){
        // Only stores the values; nothing calls invalidate, so the watermark appears at the next
        // redraw.
        this.drawer=textWatermark;
        this.watermarkText=text;
        this.watermarkRect=rect;

    }
    @Override
    public void onDrawForeground(Canvas canvas) {
        // Only delegates, so the foreground is drawn as in a plain FrameLayout.
        super.onDrawForeground(canvas);
    }

    /**
     * init calls setWillNotDraw(false), without which a FrameLayout would skip onDraw. Drawn
     * before children, so they paint over the watermark.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null drawer or null or empty text skips the watermark; watermarkRect is passed as
        // stored, including null.
        if(null!=drawer&&!TextUtils.isEmpty(this.watermarkText)){
            drawer.drawTiledText(canvas, this.watermarkText, watermarkRect);
        }
    }
}
