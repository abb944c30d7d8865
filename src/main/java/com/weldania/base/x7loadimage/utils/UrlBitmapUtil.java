/*
 * Downloads an image from a URL and decodes it, and saves or reloads one image under a fixed file
 * name inside a given directory. Both download methods pull the whole response through copyStream
 * into a byte array before decoding, so memory grows with the image's size and an undecodable body
 * yields null. saveBitmap and loadSavedBitmap build the same file path from the directory
 * argument, so an image saved under one path is read back with that path.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralafen.base.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UrlBitmapUtil {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap, int type);
    }

    public BufferedInputStream inputStream;

    public static Bitmap downloadBitmap(String urlString) {
        try {
            URL url = new URL(urlString);
            BufferedInputStream inputStream = new BufferedInputStream(url.openStream(), 2048);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 2048);
            copyStream(inputStream, out);
            inputStream.close();
            // flush pushes the buffered tail into dataStream; without it, up to the last 2048
            // bytes could be missing from the array.
            out.flush();

            final byte[] data = dataStream.toByteArray();

            // decodeByteArray returns null for data it cannot decode, such as an empty or
            // non-image body.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            System.out.println("Url2Bitmap异常");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The callback runs synchronously on the calling thread, with type passed through. On an
     * IO error it is not called. The bitmap it receives is null if decoding failed.
     */
    public static Bitmap downloadBitmapWithCallback(String urlString, int type, BitmapCallback callback) {
        try {
            URL url = new URL(urlString);
            BufferedInputStream inputStream = new BufferedInputStream(url.openStream(), 2048);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 2048);
            copyStream(inputStream, out);
            inputStream.close();
            out.flush();
            final byte[] data = dataStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            callback.onBitmapReady(bitmap,type);
            return bitmap;
        } catch (IOException e) {
            System.out.println("Url2Bitmap异常");
            e.printStackTrace();
            return null;
        }
    }


    private static void copyStream(InputStream inputStream, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at end of stream, and each chunk of up to 1024 bytes is written
            // as it is read. An exception here is logged, not rethrown, so the caller goes on to
            // decode whatever was copied.
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }catch (Exception e){
            LogUtils.log(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, String bitName) {
        File file =new File(bitName);
        if (!file.exists()) {
            // mkdirs makes bitName itself a directory, since the image is written as a file inside
            // it.
            file.mkdirs();
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(bitName+"/x7MainAd.jpeg");
            // PNG is lossless, so compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("SavaImage:" + e);
        }

    }

    /**
     * 加载图片
     */
    public static Bitmap loadSavedBitmap(String bitName) {
        try {
            File file = new File(bitName);
            if (!file.exists()) {
                return null;
            }
            // A missing file reports length 0, so both a missing file and one of 10 bytes or less
            // count as no saved image.
            if(new File(bitName+"/x7MainAd.jpeg").length()<=10){
                return null;
            }
            return BitmapFactory.decodeFile(bitName+"/x7MainAd.jpeg");
        }catch (Exception e){
            LogUtils.log(LogUtils.getStackTraceString(e));
            e.printStackTrace();
            return null;
        }

    }


}
