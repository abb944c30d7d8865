/*
 * A LinearLayoutManager whose child layout pass logs and swallows any Exception instead of letting
 * it reach RecyclerView.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralafen.base.utils.LogUtils;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Nothing is rethrown, so the caller continues with whatever children had been laid
            // out before the exception, and no error reaches it.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
        }
    }
}
