/*
 * A RecyclerView that on creation disables overscroll and installs a horizontal
 * LinearLayoutManager. Calling setupLayoutManager afterwards replaces that manager, for example to
 * switch the list to vertical.
 */
package com.weldania.base.myview.recycler;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 对recyclerView的封装，默认使用横向线性布局
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before the comparison
        // with GINGERBREAD.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        // The default is a horizontal list. Call setupLayoutManager with
        // LinearLayoutManager.VERTICAL for vertical.
        setupLayoutManager(context, LinearLayoutManager.HORIZONTAL);
    }

    public void setupLayoutManager(Context context, int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        setLayoutManager(layoutManager);
    }
}
