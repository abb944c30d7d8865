/*
 * Builds a splash view on construction: it inflates a layout, then fills its image and tip text.
 * When external storage is mounted, write permission is granted and the external cache directory
 * exists, it looks for a cached startup image as PNG, then JPG, then GIF, and loads the first one
 * it finds through Glide. Otherwise it falls back to the bundled splash drawable. The tip always
 * comes from the "startTip" key of the private "startImage" preferences. Any exception during
 * setup is caught and printed, so the view can end up only partly filled.
 */
package com.weldania.smsdk.myview;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.smsdk.app.R;
import com.dralafen.base.utils.StringUtils;

import java.io.File;

/**
 * @describe 启动图图片
 */
public class StartupImageView extends RelativeLayout {
    public StartupImageView(Context context) {
        this(context,null);
    }

    public StartupImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so the image and tip are set exactly once, at
     * construction, and never refresh while the view lives.
     */
    public StartupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStartImage(context);
    }

    private void initStartImage(Context context) {
        try{
            Log.e("hao","init start image");
            inflate(context, R.layout.layout_start_up_image, this);

            TextView startUpTv=findViewById(R.id.start_up_tv);
            ImageView startUpIv = findViewById(R.id.start_up_iv);

            String startTip=getStartTip(context);

            // All three conditions must hold before the cache path is built; if permission is
            // denied, for example, control goes to the else branch and the bundled drawable is
            // shown even when a cached file exists.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && context.getExternalCacheDir() != null){
                Log.e("hao","init start image success");
                File filePng = new File(context.getExternalCacheDir().getAbsolutePath() + "/ShadowPlugin_appPlugin/startImage/startUpIv.png");
                File fileJpg = new File(context.getExternalCacheDir().getAbsolutePath() + "/ShadowPlugin_appPlugin/startImage/startUpIv.jpg");
                File fileGif = new File(context.getExternalCacheDir().getAbsolutePath() + "/ShadowPlugin_appPlugin/startImage/startUpIv.gif");
                // Checking order decides the winner: if both startUpIv.png and startUpIv.gif
                // exist, only the PNG is shown.
                if (filePng.exists()) {
                    // Memory and disk caching are both off, so a file replaced at the same path is
                    // decoded again instead of being served from Glide's cache.
                    Glide.with(context).load(filePng).apply(getRequestOptions().clone()).into(startUpIv);
                    if(StringUtils.isAnyEmpty(startTip)){
                        startTip="";
                    }
                }else if(fileJpg.exists()){
                    Glide.with(context).load(fileJpg).apply(getRequestOptions().clone()).into(startUpIv);
                    if(StringUtils.isAnyEmpty(startTip)){
                        startTip="";
                    }
                }else if(fileGif.exists()){
                    // asGif is needed so the animation plays rather than showing a still frame;
                    // the GIF uses its own options with a different pixel format.
                    Glide.with(context).asGif().load(fileGif).apply(getGifOptions().clone()).into(startUpIv);
                    if(StringUtils.isAnyEmpty(startTip)){
                        startTip="";
                    }
                }else{
                    startUpIv.setImageDrawable(getResources().getDrawable(R.drawable.x7_splash_bg));
                    if(StringUtils.isAnyEmpty(startTip)){
                        startTip="";
                    }
                }
                // In every branch a tip for which isAnyEmpty holds is replaced by an empty string
                // before display.
                startUpTv.setText(startTip);
            }else{
                startUpIv.setImageDrawable(getResources().getDrawable(R.drawable.x7_splash_bg));
                if(StringUtils.isAnyEmpty(startTip)){
                    startTip="";
                }
                startUpTv.setText(startTip);
                Log.e("hao","init start image fail");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving the bitmap size, but it
     * drops alpha; hardware bitmaps are disallowed as well.
     */
    private RequestOptions getRequestOptions(){
        return new RequestOptions()
                .skipMemoryCache(true)//缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()//禁止硬解码
                .format(DecodeFormat.PREFER_RGB_565);//格式
    }

    /**
     * Copies the base options and changes only the format to ARGB_8888, keeping the same no-cache
     * settings.
     */
    private RequestOptions getGifOptions(){
        return getRequestOptions().clone()
                .format(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Returns "" when the preferences object is null, when the key is absent, or when reading
     * throws.
     */
    private String getStartTip(Context context){
        try{
            SharedPreferences sp = context.getSharedPreferences("startImage", Context.MODE_PRIVATE);
            if(sp==null){
                return "";
            }else{
                return sp.getString("startTip", "");
            }
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
