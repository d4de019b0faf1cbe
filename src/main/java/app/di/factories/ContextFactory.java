/*
 * Hands the app module's Context to dependency injection. Both get() and the static provideContext
 * ask the module on every call and throw NullPointerException if it returns null.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ContextFactory implements Provider {
    public final AppModule component;

    public ContextFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public Context get() {
        return provideContext(component);
    }

    public static ContextFactory create(AppModule component) {
        return new ContextFactory(component);
    }

    public static Context provideContext(AppModule component) {
        return Preconditions.checkNotNull(component.provideContext());
    }
}
