// The glue Glide's annotation processor would generate for the app's AppGlideModule (no processor
// runs in this build). Glide 4.11 looks this class up by name when it first starts, runs
// SilcaGlideApp through it, and builds its request managers with GeneratedRequestManagerFactory,
// so Glide.with(...) hands out GlideRequests.
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import it.pritavik.silcamykeys.SilcaGlideApp;

/**
 * Delegates every module hook to one SilcaGlideApp and adds the request-manager factory Glide
 * uses.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SilcaGlideApp appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // This single instance receives every call Glide makes on this module.
        appGlideModule = new SilcaGlideApp();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide calls this on the builder before it builds itself, so these options hold from the
        // first request.
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no module class is excluded from those Glide finds.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A fresh factory on each call; it holds no state.
        return new GeneratedRequestManagerFactory();
    }
}
