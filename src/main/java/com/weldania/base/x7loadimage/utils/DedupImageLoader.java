package com.weldania.base.x7loadimage.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dralafen.base.utils.StringUtils;
import com.weldania.smsdk.app.R;

/**
 * ImageLoader that skips a display call when the view is already tagged with the same uri, so
 * binding a view repeatedly does not restart a load that is running or already done. The uri is
 * tagged under R.id.dedup_image_uri, as a view's own id (a framework one, or one made at run time)
 * may not key a tag.
 */
public class DedupImageLoader extends ImageLoader{

    private static volatile DedupImageLoader instance;

    /**
     * Creates one shared instance lazily on the first call.
     */
    public static DedupImageLoader getInstance(){
        if(instance==null){
            synchronized (DedupImageLoader.class){
                if(instance==null){
                    instance=new DedupImageLoader();
                }
            }
        }
        return instance;
    }


    @Override
    public void displayImage(String uri, ImageView imageView) {
        // 图片路径为Null或为空
        if (StringUtils.hasAnyEmpty(uri)) {
            return;
        }
        // 图片加载中或加载成功，则不重复加载
        if (uri.equals(imageView.getTag(R.id.dedup_image_uri))) {
            return;
        } else {
            // The uri is tagged before the load starts, so a repeat call returns early even
            // mid-load. Nothing here clears the tag, so a failed load is not retried with the same
            // uri; a different uri replaces the tag.
            imageView.setTag(R.id.dedup_image_uri, uri);
            super.displayImage(uri, imageView);
        }
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        // 图片路径为Null或为空
        if (StringUtils.hasAnyEmpty(uri)) {
            return;
        }
        // 图片加载中或加载成功，则不重复加载
        if (uri.equals(imageView.getTag(R.id.dedup_image_uri))) {
            return;
        } else {
            imageView.setTag(R.id.dedup_image_uri, uri);
            super.displayImage(uri, imageView, options);
        }
    }

    /**
     * Bypasses the check and leaves the tag unchanged, so later checked calls still compare
     * against the previously tagged uri.
     */
    public void displayImageDirect(int id, String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(uri, imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
        // 图片路径为Null或为空
        if (StringUtils.hasAnyEmpty(uri)) {
            return;
        }
        // 图片加载中或加载成功，则不重复加载
        if (uri.equals(imageView.getTag(R.id.dedup_image_uri))) {
            return;
        } else {
            imageView.setTag(R.id.dedup_image_uri, uri);
            super.displayImage(uri, imageView, options, imageLoadingListener);
        }
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // 图片路径为Null或为空
        if (StringUtils.hasAnyEmpty(uri)) {
            return;
        }
        // 图片加载中或加载成功，则不重复加载
        if (uri.equals(imageView.getTag(R.id.dedup_image_uri))) {
            return;
        } else {
            imageView.setTag(R.id.dedup_image_uri, uri);
            super.displayImage(uri, imageView, imageLoadingListener);
        }
    }
}
