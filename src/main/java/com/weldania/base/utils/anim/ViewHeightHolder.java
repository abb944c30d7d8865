/*
 * Exposes a view's layout-params height through a getter and setter, with setHeight requesting a
 * layout so the change applies; paddingPx holds 50 dp converted to pixels.
 */
package com.weldania.base.utils.anim;

import android.view.View;

import com.dralafen.base.utils.AppUtils;

public class ViewHeightHolder {

    public View view;

    public int paddingPx = 0;

    public ViewHeightHolder(View view) {
        this.view = view;
        this.paddingPx = AppUtils.dpToPx(50);
    }

    public int getHeight() {
        return view.getLayoutParams().height;
    }

    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

}
