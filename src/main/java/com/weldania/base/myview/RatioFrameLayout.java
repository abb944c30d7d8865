package com.weldania.base.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.weldania.smsdk.app.R;

/**
 * 按比例布局  ratioXX 相关属性会替代原来的宽 高参数设置
 */
public class RatioFrameLayout extends FrameLayout {
    private final static String TAG = "RatioFrameLayout";
    public final static int RATIO_BASE_NONE = 0;
    public final static int RATIO_BASE_WIDTH = 1;
    public final static int RATIO_BASE_HEIGHT = 2;

    /**
     * Index 0 is width, 1 is height. From XML both default to 1; built in code they stay 0, so no
     * ratio applies until setRatio gives both a positive value.
     */
    private final int[] ratio = new int[2];
    private final float[] ratioOffset = new float[2];
    //0: none, 1: base on width, 2: base on height
    private int baseOn = RATIO_BASE_NONE;


    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RatioFrameLayout);
            try {
                // Values other than 1 or 2 behave like 0 and use normal measuring.
                baseOn = typedArray.getInteger(R.styleable.RatioFrameLayout_ratioBaseOn, RATIO_BASE_NONE);
                ratio[0] = typedArray.getInteger(R.styleable.RatioFrameLayout_ratioWidth, 1);
                ratio[1] = typedArray.getInteger(R.styleable.RatioFrameLayout_ratioHeight, 1);
                ratioOffset[0] = typedArray.getDimension(R.styleable.RatioFrameLayout_ratioWidthOffset, 0);
                ratioOffset[1] = typedArray.getDimension(R.styleable.RatioFrameLayout_ratioHeightOffset, 0);
            } finally {
                // Released in finally so a failed read still returns the array.
                typedArray.recycle();
            }
        }
    }

    /**
     * Set the ratio with Integer.
     * for example:
     * if you want height:width = 9:16, set the ratio(16, 9),
     * if you want height:width = 40:3, set the ratio(3, 40),
     * if you want height:width = 1:1, set the ratio(1, 1)
     */
    public void setRatio(int width, int height) {
        this.ratio[0] = width;
        this.ratio[1] = height;
        requestLayout();
    }

    /**
     * Set offset with dimension (px).
     * When based on width, the height will be calculated like this:
     * height = (width + xxx) * (height/width) + yyy
     * When based on height, the width will be calculated like this:
     * width = (height + yyy) * (width/height) + xxx
     */
    public void setRatioOffset(int width, int height) {
        // Offsets here are whole px; from XML they may be fractional.
        this.ratioOffset[0] = width;
        this.ratioOffset[1] = height;
        requestLayout();
    }


    /**
     * Set the base side to calculate.
     * 0: not do anything (use original measure method).
     * 1: base on width
     * 2: base on height
     */
    public void setBaseOn(int baseOnSide) {
        this.baseOn = baseOnSide;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Float division: width 1080, ratio 16:9, no offsets gives height 607 after truncation,
        // forced with EXACTLY.
        if (baseOn != RATIO_BASE_NONE && null != ratio && ratio[0] > 0 && ratio[1] > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (baseOn == RATIO_BASE_WIDTH) {
                // A zero size in the spec falls through to normal measuring rather than deriving
                // the other side from it.
                if (width != 0) {
                    int h = (int) ((width + ratioOffset[0]) * ratio[1] / (float) ratio[0] + ratioOffset[1]);
                    int operationSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, operationSpec);
                    return;
                }
            } else if (baseOn == RATIO_BASE_HEIGHT) {
                if (height != 0) {
                    int w = (int) ((height + ratioOffset[1]) * ratio[0] / (float) ratio[1] + ratioOffset[0]);
                    int operationSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                    super.onMeasure(operationSpec, heightMeasureSpec);
                    return;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
