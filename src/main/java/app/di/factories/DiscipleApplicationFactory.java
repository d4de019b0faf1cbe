/*
 * Exposes the application instance held by the app module, typed as DiscipleApplication, to
 * dependency injection. get() and the static provideDiscipleApplication both call
 * provideAppInstance on the module and throw NullPointerException rather than return null.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.DiscipleApplication;

public final class DiscipleApplicationFactory implements Provider {
    public final AppModule component;

    public DiscipleApplicationFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public DiscipleApplication get() {
        return provideDiscipleApplication(component);
    }

    public static DiscipleApplicationFactory create(AppModule component) {
        return new DiscipleApplicationFactory(component);
    }

    public static DiscipleApplication provideDiscipleApplication(AppModule component) {
        return Preconditions.checkNotNull(component.provideAppInstance());
    }
}
