/*
 * A RequestManager whose as method returns GlideRequest, so every load chain started from it uses
 * that type, since asDrawable, asBitmap and load all go through as.
 */
package com.weldania.base.x7loadimage.utils;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The RequestManager that Glide.with returns once MyGlideModule is registered: every request it
 * starts is a GlideRequest.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Passes this manager in, so the request follows its lifecycle and is paused or cleared
        // along with it.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }
}
