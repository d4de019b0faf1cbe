package app.di.factories;

import android.app.Application;

import javax.inject.Provider;

import app.player.RemoteControlManager;

import dagger.internal.Preconditions;

/**
 * Holds only the static method; the remote control comes from the module given the Application.
 */
public final class ApplicationProviderFactory implements Provider {
    public static RemoteControlManager provideService(AppModule module, Application application) {
        return Preconditions.checkNotNull(module.provideAudioRemoteControl(application));
    }
}
