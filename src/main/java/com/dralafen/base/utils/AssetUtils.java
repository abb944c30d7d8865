/*
 * Reads text, properties and channel identifiers from the app's assets, and copies a bundled APK
 * into the cache directory for installation. Channel lookups start from the asset channel.txt,
 * where "1" means unset, and fall back to the channel JSON read by ChannelReaderUtil. getChannelId
 * and getToutiaoChannelId cache the parsed result in static fields and repeat the lookup while the
 * cached value is still "1", "0" or empty. The APK copy runs on ThreadPools' large pool through
 * ApkDownloadTask, which then starts ApkInstallRunnable on the UI thread.
 */
package com.dralafen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.leon.channel.helper.ChannelReaderUtil;
import com.weldania.base.x7http.ThreadPools;
import com.weldania.smsdk.app.R;

import app.header.RequestHeaders;
import app.storage.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

import org.json.JSONObject;

public class AssetUtils {

    /**
     * Cached results; "1" is both the initial value and the fallback, so a channel that really is
     * 1 is resolved again on every call.
     */
    private static String toutiaoChannelId = "1";
    private static String channelId = "1";


    /**
     * 读取asset下,channel渠道文件
     *
     * @param context
     * @param assertName
     */
    public static String readAssetChannel(Context context, String assertName) {
        String ret = "";
        AssetManager am = context.getAssets();
        // Any failure opening the asset, such as channel.txt not being packaged, yields the
        // default "1" instead of throwing.
        try {
            InputStream is = am.open(assertName);
            if (is == null)
                return "1";
            ret = readStream(is);
        } catch (Exception e) {
            return "1";
        }

        // Example: a file containing "0" becomes "1", which resolveChannel then treats as unset.
        if (StringUtils.hasAnyEmpty(ret) || "0".equals(ret)) {
            ret = "1";
        }

        return ret;
    }


    public static String getToutiaoChannelId() {
        if ("1".equals(toutiaoChannelId) ||
                "0".equals(toutiaoChannelId) ||
                StringUtils.hasAnyEmpty(toutiaoChannelId)) {
            try {
                SharedPreferences sharedPreferences = AppUtils
                        .getSharedPreferences();

                // The fallback is evaluated before getString, so channel.txt is read and resolved
                // on every attempt even when device_channel is stored; lookup order is
                // toutiaoTgId, then device_channel, then the asset channel.
                String cacheTGID = sharedPreferences.getString("device_channel",
                        AssetUtils.resolveChannel(AssetUtils.readAssetChannel(AppUtils.getContext(), "channel.txt")));
                String toutiaoId = sharedPreferences.getString("toutiaoTgId", cacheTGID);

                // Parsing to int and back normalises the text, e.g. "007" becomes "7"; a
                // non-numeric value throws, is caught below and leaves the cached field unchanged.
                toutiaoChannelId = Integer.parseInt(toutiaoId) + "";
                toutiaoChannelId = toutiaoChannelId.trim();

                if (StringUtils.hasAnyEmpty(toutiaoChannelId) || "0".equals(toutiaoChannelId)) {
                    toutiaoChannelId = "1";
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return toutiaoChannelId;
    }

    public static String getChannelId() {
        if ("1".equals(channelId) ||
                "0".equals(channelId) ||
                StringUtils.hasAnyEmpty(channelId)) {
            try {
                String result = AssetUtils.readAssetChannel(AppUtils.getContext(), "channel.txt");
                result = resolveChannel(result);
                // Same normalisation as above; e.g. a JSON channel "25" yields "25", while "abc"
                // throws and channelId stays "1".
                channelId = Integer.parseInt(result) + "";
                channelId = channelId.trim();

                if (StringUtils.hasAnyEmpty(channelId) || "0".equals(channelId)) {
                    channelId = "1";
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return channelId;
    }


    /**
     * 新channel解析 兼容旧渠道
     */
    public static String resolveChannel(String channelId) {
        try {
            // Only the placeholder values trigger the fallback; any other id is returned exactly
            // as given.
            if (StringUtils.hasAnyEmpty(new String[]{channelId}) ||
                    "0".equals(channelId) ||
                    "1".equals(channelId)) {
                String json = null;
                if (RequestHeaders.isX7App()) {
                    json = ChannelReaderUtil.getChannel(AppUtils.getContext());
                } else {
                    json = ChannelReaderUtil.getChannel(AppUtils.getInstance().getAppContext());
                }

                if (!StringUtils.allNotEmpty(json)) {
                    return channelId;
                }

                JSONObject jsonObject = new JSONObject(json);
                // optString gives an empty string when the key is absent; the getters' parseInt
                // then throws, so their cached value stays as it was.
                return jsonObject.optString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
            return channelId;
        }
        return channelId;
    }

    /**
     * 文件直接拷贝
     *
     * @param in
     * @param out
     * @throws IOException
     */
    private static void copyBytes(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed
        // here, so callers must do both.
        byte[] buffer = new byte[1024];
        int len;

        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 文件直接拷贝
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        copyBytes(in, out);
    }

    /**
     * 块拷贝方式安装apk
     *
     * @param context
     * @param assertName
     */
    public static void downloadAndInstallApk(Activity context, String assertName) {
        // The task queued below takes ownership of both streams; if opening the asset or the file
        // fails, the asset stream is closed here and a toast shows the error.
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(assertName);
            // The app's own cache: no other app can replace the package before it is installed.
            File file = new File(context.getCacheDir(), "X7XJoffi.apk");
            // Creates or truncates the file; its name must stay equal to the one
            // ApkInstallRunnable opens.
            final OutputStream os = new FileOutputStream(file);
            // Readable by the installer, which reads the file:// form below API 24.
            file.setReadable(true, false);
            ThreadPools.getLargePool().execute(new ApkDownloadTask(is, os, context));

        } catch (Exception e) {
            IoUtils.closeQuietly(is);
            e.printStackTrace();
            ToastUtils2.showToast(context, AppUtils.getContext().getString(R.string.x7base_erro8) + e.toString());
        }
    }

    /**
     * 读取assets路径中的文件
     *
     * @param context
     * @param assertName
     * @return
     */
    public static String readAssetText(Context context, String assertName) {
        AssetManager am = context.getAssets();
        String ret = "";
        try {
            // Returns "" on any failure, so callers cannot tell a missing asset from an empty one.
            InputStream is = am.open(assertName);
            ret = readStream(is);

        } catch (Exception e) {
            LogUtils.d("读取城市AssertResource 出错:" + e.toString());
            e.printStackTrace();
            return "";
        }
        return ret;
    }

    /**
     * 读取输入流
     *
     * @param in
     * @return
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder total = new StringBuilder();

        try {
            // readLine strips line terminators, so multi-line content is joined without
            // separators; the platform default charset is used.
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }

        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return total.toString();
    }

    /**
     * 读取assets文件
     *
     * @param context
     * @param name
     */
    public static Properties loadAssetProperties(Context context, String name) {
        Properties properties = null;
        try {
            properties = new Properties();
            // try-with-resources closes the asset stream; any failure, including a missing asset,
            // returns null rather than an empty Properties.
            try (InputStream in = context.getAssets().open(name)) {
                properties.load(in);
            }
        } catch (Exception e) {
            properties = null;
            e.printStackTrace();
            Log.e("hao", LogUtils.getStackTrace(e));
        }
        return properties;
    }
}
