/*
 * Static pass-through to Glide covering cache-directory lookups, singleton setup and teardown for
 * tests, and request managers bound to a Context, Activity, Fragment or View. Each with-method
 * casts Glide.with's RequestManager to GlideRequests. The cast relies on Glide's generated API for
 * the @GlideModule in this package producing that subclass.
 */
package com.weldania.base.x7loadimage.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * A helper class for {@link Glide} that provides access to {@link GlideRequests}.
 */
public final class GlideHelper {

    private GlideHelper() {
        // to prevent instantiation
    }

    /**
     * Returns null when no cache directory can be used; the named variant uses cacheName as the
     * subdirectory.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Replaces the Glide singleton with a prebuilt instance; tearDownGlide releases it again
     * between tests.
     */
    @VisibleForTesting
    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void initGlide(Glide glide) {
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void enableHardwareBitmaps() {
        Glide.enableHardwareBitmaps();
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * With an Activity context, the requests follow that activity's lifecycle; otherwise they
     * follow the application's.
     */
    @NonNull
    public static GlideRequests getRequests(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests withFragment(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Binds requests to the Fragment or Activity that holds the view.
     */
    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

}
