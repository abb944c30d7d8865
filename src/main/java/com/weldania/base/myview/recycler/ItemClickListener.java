/*
 * Click and long-click callbacks for BaseRecyclerAdapter, with empty defaults so a subclass
 * overrides only what it needs.
 */
package com.weldania.base.myview.recycler;

import android.view.View;

/**
 * RecyerView适配器的点击事件/长按事件
 */
public abstract class ItemClickListener<T> {
    public void onItemClick(View view, T item, int position) {
    }

    /**
     * The long-click defaults return true, so long presses are consumed unless overridden.
     */
    public boolean onItemLongClick(View view, T item, int position) {
        return true;
    }

    public void onHeaderClick(View view, int position, Object userData) {
    }

    public boolean onHeaderLongClick(View view, int position, Object userData) {
        return true;
    }

    public void onFooterClick(View view, int position, Object userData) {
    }

    public boolean onFooterLongClick(View view, int position, Object userData) {
        return true;
    }
}
