/*
 * Connects Glide's start-up to the app's module. Each Glide hook forwards to one MyGlideModule
 * instance, no other module classes are excluded, and the request manager factory builds
 * GlideRequests, so requests come back as GlideRequest.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weldania.base.x7loadimage.utils.GlideRequests;
import com.weldania.base.x7loadimage.utils.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration that Glide looks up by this name at start: it runs MyGlideModule and makes
 * Glide.with hand out GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule = new MyGlideModule();

    /**
     * The context argument is not used, because the field initializer has already built the
     * wrapped module.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference matches the factory's parameters, so every RequestManager that
        // Glide creates through this factory is a GlideRequests.
        return GlideRequests::new;
    }
}
