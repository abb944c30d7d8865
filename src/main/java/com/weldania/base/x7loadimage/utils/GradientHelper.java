/*
 * Sets a rounded gradient background on a view through a shared singleton whose radius, gradient
 * type and orientation persist between calls. Every wrapper funnels into applyGradientFull and
 * passes -1 for each value the caller leaves unchanged.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.dralafen.base.utils.LogUtils;

/**
 * 用于给控件设置带圆角半径的渐变色背景
 */
public class GradientHelper {

    private static GradientHelper instance;

    public static GradientHelper getInstance() {
        if (instance == null) {
            synchronized (GradientHelper.class) {
                if (instance == null) {
                    instance = new GradientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Pixels passed to setCornerRadius. Only a positive argument replaces it, so the last such
     * radius carries over to later calls.
     */
    private int cornerRadius = 15; //不设置则默认为15
    /**
     * Maps to GradientDrawable's linear (0), radial (1) and sweep (2) types; only an argument
     * above 0 overwrites it.
     */
    private int gradientType = 0; //0：线性渐变；1：辐射渐变；2：扫描渐变
    private int orientation = 1; //1：TOP_BOTTOM 默认  2：LEFT_RIGHT

    public void applyGradient(View view, int[] colors) {
        // Passes orientation 1, which resets the shared orientation to top-to-bottom.
        applyGradientFull(view, colors, -1, -1, 1);
    }

    public void applyGradientRadius(View view, int[] colors, int _orientation) {
        applyGradientFull(view, colors, -1, -1, _orientation);
    }

    public void applyGradientWithDefaultOrientation(View view, int[] colors, int _cornerRadius) {
        // Passes the current orientation, so a left-to-right value set earlier, for example by
        // applyGradientRadius(view, colors, 2), is kept.
        applyGradientFull(view, colors, _cornerRadius, -1, orientation);
    }

    public void applyGradientRadiusType(View view, int[] colors, int _cornerRadius, int _orientation) {
        applyGradientFull(view, colors, _cornerRadius, -1, _orientation);
    }

    public void applyGradientFull(View view, int[] colors, int _cornerRadius, int _gradientType, int _orientation) {
        try {
            // Null or empty colors leave the view unchanged.
            if (colors != null && colors.length >= 1) {
                if (_cornerRadius > 0) {
                    cornerRadius = _cornerRadius;
                }
                if (_gradientType > 0) {
                    gradientType = _gradientType;
                }
                if (_orientation > 0) {
                    orientation = _orientation;
                }
                if (colors.length == 1) {
                    // The platform gradient needs two colors; one color fills plain.
                    colors = new int[]{colors[0], colors[0]};
                }

                GradientDrawable gradientDrawable = null;
                // Any stored orientation other than 2 draws top to bottom.
                if (orientation == 1) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                } else if (orientation == 2) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                }
                gradientDrawable.setCornerRadius(cornerRadius);
                //渐变色形状
                gradientDrawable.setGradientType(gradientType);

                //兼容各个版本
                view.setBackgroundDrawable(gradientDrawable);

            }
        } catch (Exception e) {
            // Failures are only logged, and the view keeps the background it had before the call.
            LogUtils.d("设置渐变色出错：" + LogUtils.exceptionToString(e));
        }
    }


}
