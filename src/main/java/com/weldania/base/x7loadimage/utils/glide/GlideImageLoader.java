/*
 * Plays a drawable GIF resource in an ImageView through the Glide request that GlideHelper builds
 * for the activity, and sets the loop count once the GIF has been decoded.
 */
package com.weldania.base.x7loadimage.utils.glide;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldania.base.x7loadimage.utils.GlideHelper;

public class GlideImageLoader {

    /**
     * Loads a GIF resource into the view; loop plays it forever, otherwise once. A finishing or
     * destroyed activity loads nothing.
     */
    public static void loadGif(Activity activity, int resId, ImageView imageView, boolean loop) {
        // Null is checked first, so the two state calls never run on a missing activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        GlideHelper.withActivity(activity).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its own failure handling, such as an
                // error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(loop ? GifDrawable.LOOP_FOREVER : 1);
                // Returning false lets Glide still put the drawable into the view; only the loop
                // count is changed before that.
                return false;
            }
        }).into(imageView);
    }
}
