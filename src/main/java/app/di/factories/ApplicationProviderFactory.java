/*
 * Produces the remote control manager from the app module, using the Application supplied by its
 * provider. get() fetches the Application on each call and goes through the static provideService.
 * That method calls the module's provideAudioRemoteControl and throws NullPointerException if the
 * module returns null.
 */
package app.di.factories;

import android.app.Application;

import javax.inject.Provider;

import app.player.RemoteControlManager;

import dagger.internal.Preconditions;

public final class ApplicationProviderFactory implements Provider {
    public final AppModule module;
    public final Provider<Application> applicationProvider;

    public ApplicationProviderFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public RemoteControlManager get() {
        return provideService(module, applicationProvider.get());
    }

    public static ApplicationProviderFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new ApplicationProviderFactory(module, applicationProvider);
    }

    public static RemoteControlManager provideService(AppModule module, Application application) {
        return Preconditions.checkNotNull(module.provideAudioRemoteControl(application));
    }
}
