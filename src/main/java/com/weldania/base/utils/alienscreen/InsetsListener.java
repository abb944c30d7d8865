/*
 * Callback that receives whether the navigation bar counts as shown and the bottom inset that was
 * measured.
 */
package com.weldania.base.utils.alienscreen;

/**
 * 该方法适用于底部虚拟按键栏距离父View高度的监听
 * 以及适配全面屏手机
 */
public interface InsetsListener {
    void onInsetsChanged(boolean navigationBarShown, int navigationBarHeight);
}
