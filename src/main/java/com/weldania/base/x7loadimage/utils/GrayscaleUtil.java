/*
 * Makes a grey copy of a Bitmap. toGrayscale reads all pixels, turns each colour into one weighted
 * grey level via colorToGray and lets an optional PixelFilter change that level. It then writes
 * the pixels, with alpha kept, into a new ARGB_8888 bitmap of equal size.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GrayscaleUtil {

    /**
     * 像素点过滤
     */
    public interface PixelFilter {
        /*****************************
         *
         * @param color 像素点的灰度值
         * @return 处理后的新灰度值
         ******************************/
        int filter(int color);
    }

    /**
     * @param filter 应用到每个像素点的过滤器
     * @return 对图片应用过滤 后的新图像
     */
    public static Bitmap toGrayscale(Bitmap bm ,PixelFilter filter){
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final int picSize = width * height;
        int[] pixel = new int[picSize];
        // Two full-size int arrays live at once, so 1000 by 1000 pixels takes 8 MB for them alone.
        int[] pixel1 = new int[picSize];
        //当然 如果你觉得把所有的像素加载到内存中是一个很耗内存的事情，当然可以分批来取，
        //反正像素运算相互之间也没有干涉 看怎么高效怎么来
        bm.getPixels(pixel, 0, width, 0, 0, width, height);
        //按顺序遍历每个像素点
        for(int i=0;i<picSize;i++) {
            int pcolor = pixel[i];
            //对于图片的处理 由于涉及到透明度 所以整体还是以ARGB格式进行处理
            int a = Color.alpha(pcolor);
            // 取r,g,b的加权灰度值 使 r==g==b
            int g = colorToGray(pcolor);
            //允许应用过滤器
            if(filter!=null){
                // The filtered level goes straight into Color.argb, so it should stay within 0 to
                // 255.
                g = filter.filter(g);
            }
            pcolor = Color.argb(a, g, g, g);
            //保存新的像素点
            pixel1[i] = pcolor;
        }
        //在(0,0,width,height)对应的区域 一次性设置到bitmap中
        bitmap.setPixels(pixel1, 0, width, 0, 0, width, height);
        return bitmap;
    };
    // 加权灰度法
    public static int weightedGray(float r, float g, float b) {
        // The weights sum to 1, which keeps the result in 0 to 255; pure red 255 gives 76.
        return (int) (r * 0.3f + g * 0.59f + b * 0.11f);
    }
    // 平均灰度
    public static int averageGray(float r, float g, float b) {
        // The cast binds to the sum, so the division is on ints: 1, 1 and 2 give 4 / 3 = 1.
        return (int) (r + g + b) / 3;
    }
    // 将颜色转换为加权灰度值
    public static int colorToGray(int pcolor) {
        return weightedGray(Color.red(pcolor), Color.green(pcolor), Color.blue(pcolor));
    }
}
