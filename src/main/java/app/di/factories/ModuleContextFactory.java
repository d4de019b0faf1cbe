/*
 * Provides the media uploader by passing a Context from its provider to the API module's
 * provideMediaStore. get() and the static provideService follow the same path, and a null result
 * from the module throws NullPointerException. The constructor takes the module first and the
 * context provider second.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import app.posts2.MediaUploader;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ModuleContextFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final ApiModule module;

    public ModuleContextFactory(ApiModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public MediaUploader get() {
        return provideService(module, contextProvider.get());
    }

    public static ModuleContextFactory create(ApiModule module, Provider<Context> contextProvider) {
        return new ModuleContextFactory(module, contextProvider);
    }

    public static MediaUploader provideService(ApiModule module, Context context) {
        return Preconditions.checkNotNull(module.provideMediaStore(context));
    }
}
