package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralreno.oncon.glide.HeadImageGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's @GlideModule (the build runs no such
 * processor): Glide looks this class up by name and hands its set-up to HeadImageGlideModule, so
 * the head pictures' and the other model loaders are registered.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final HeadImageGlideModule appGlideModule = new HeadImageGlideModule();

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
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
