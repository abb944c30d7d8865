/*
 * A RecyclerView whose height can be capped: after setMaxHeight gets a positive value, each
 * measure pass replaces the parent's height spec with an AT_MOST spec of that size.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置为最大高度
    private int maxHeight;


    public void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // This discards the parent's own height limit, so maxHeight 600 allows up to 600 px
            // even when the parent offered 400.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);

    }

    /**
     * 设置最大高度
     */
    public void setMaxHeight(int maxHeight){
        // Takes effect on the next measure pass; no requestLayout is made here.
        this.maxHeight=maxHeight;
    }
}
