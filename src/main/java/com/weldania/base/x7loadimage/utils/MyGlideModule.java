/*
 * Glide's app-wide configuration. It sizes the memory cache, sets default request options,
 * disables lookup of modules in the manifest, and routes network loads through an OkHttp client
 * that carries RequestInterceptor. These settings apply to every request made through the Glide
 * singleton.
 */
package com.weldania.base.x7loadimage.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.dralafen.base.utils.LogUtils;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.weldania.base.x7loadimage.utils.glide.RequestInterceptor;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * MyGlideModule：主工程中使用 Glide 4.x 版本
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * Fallback cache size in bytes; computeDefaultCacheSize raises it to 60 MB on API 24 and
     * above.
     */
    public int cacheSizeBytes = 30 * 1024 * 1024;

    // 计算缓存值：内存等级的 10%
    private int calculateCacheSize(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                int memorySize = activityManager.getMemoryClass();
                // memoryClass is in megabytes, and the tenth is truncated before conversion, so
                // 192 MB gives 19 MB, which is 19,922,944 bytes.
                return (int) (memorySize * 0.1) * 1024 * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.exceptionToString(e));
        }
        // Reached only when the service is missing or throws.
        return computeDefaultCacheSize();
    }

    //默认缓存值：30 M，API 24 及以上为 60 M
    private int computeDefaultCacheSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cacheSizeBytes = 60 * 1024 * 1024;
        }
        return cacheSizeBytes;
    }

    /**
     * 配置 Glide 的默认请求选项和内存缓存
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        int cacheSize = calculateCacheSize(context);
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)//减少内存开销
                        .disallowHardwareConfig()
        );
        builder.setMemoryCache(new LruResourceCache(cacheSize));
    }

    /**
     * 是否在 AndroidManifest.xml 文件中直接检索注册的 GlideModule
     * 返回false表示禁止查找manifest中注册的GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /**
     * 注册组件
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //修改为OKHTTP请求
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(new RequestInterceptor()).build();
        // Replaces Glide's default loader for URL streams, so image downloads go through this
        // client and its interceptor. This client is separate from the one in OkHttpClientHolder.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        //Glide默认的是使用HttpURLConnection进行网络请求。可以用OkHttp3或Volley等框架来替代
    }


}
