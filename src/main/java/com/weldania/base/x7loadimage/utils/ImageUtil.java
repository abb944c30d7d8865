/*
 * Size helpers for images: calcAspectRatio turns width and height strings into height over width,
 * and scaleSize multiplies a side by such a ratio.
 */
package com.weldania.base.x7loadimage.utils;

import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;

import java.math.BigDecimal;

public class ImageUtil {
    /**
     * 根据比例计算出剩余宽 或高
     * @param size 宽或者高
     * @param scale 比例  实际大小 /根据比例计算的大小
     */
    public static int scaleSize(int size, double scale) {
        try {
            if (size < 0 || scale < 0) {
                LogUtils.log("传进来的宽度或比例为空");
                return 0;
            }
            // Truncates toward zero, so 1080 at 0.563 is 608.04, giving 608.
            return (int) (size * scale);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("ImageUtil计算图片 高度出错：" + e);
        }
        return 0;
    }

    /**
     * 传入宽高拿比例
     */
    public static double calcAspectRatio(String width, String height) {
        try {
            if(StringUtils.hasAnyEmpty(width,height)){
                // If either value is empty, the result is 9/16 (height over width, as below) rounded
                // to 0.563.
                return new BigDecimal(9f / 16f).setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            int h = Integer.parseInt(height);
            int w = Integer.parseInt(width);
            // Width 1920 and height 1080 give 0.5625, which rounds to 0.563. A width of 0 makes an
            // infinite float that BigDecimal rejects, so the catch returns 0, as it does for
            // non-numeric text.
            return new BigDecimal((float) h / (float) w).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return 0;
    }



}
