/*
 * Exposes the Application held by the app module to dependency injection. get() and the static
 * provideApplication both ask the module and throw NullPointerException instead of returning null.
 */
package app.di.factories;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ApplicationFactory implements Provider {
    public final AppModule component;

    public ApplicationFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public Application get() {
        return provideApplication(component);
    }

    public static ApplicationFactory create(AppModule component) {
        return new ApplicationFactory(component);
    }

    public static Application provideApplication(AppModule component) {
        return Preconditions.checkNotNull(component.provideApplication());
    }
}
