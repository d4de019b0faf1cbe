/*
 * Supplies HapticFeedback by passing the Context from its provider to ApiModule.provideLocalStore
 * on every get() call.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import haptics.HapticFeedback;

import uk.co.valroro.application.ApiModule;

public final class ContextServiceFactory2 implements Provider<HapticFeedback> {

    public final ApiModule apiModule;
    public final Provider<Context> contextProvider;

    public ContextServiceFactory2(ApiModule apiModule, Provider<Context> contextProvider) {
        this.apiModule = apiModule;
        this.contextProvider = contextProvider;
    }

    public static ContextServiceFactory2 create(ApiModule apiModule, Provider<Context> contextProvider) {
        return new ContextServiceFactory2(apiModule, contextProvider);
    }

    /**
     * Static, so it can be used with a Context that was obtained elsewhere. The checkNotNull
     * wrapper turns a null module result into an immediate NullPointerException instead of a null
     * HapticFeedback.
     */
    public static HapticFeedback provideContextService(ApiModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideLocalStore(context));
    }

    @Override
    public HapticFeedback get() {
        return provideContextService(apiModule, contextProvider.get());
    }
}
