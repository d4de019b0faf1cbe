/*
 * Supplies an InviteTracker by passing the Application from applicationProvider to
 * AppModule.provideAudioTracker, which wraps it in a new AudioTracker. get resolves the
 * Application on every call and delegates to the static provideActivityTracker, which rejects a
 * null result.
 */
package app.di.factories;

import android.app.Application;

import app.analytics.InviteTracker;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ActivityTrackerFactory implements Provider<InviteTracker> {
  public final AppModule appModule;

  public final Provider<Application> applicationProvider;

  public ActivityTrackerFactory(AppModule appModule,
      Provider<Application> applicationProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
  }

  @Override public InviteTracker get() {
    // Nothing is cached here. Each get asks applicationProvider again and builds through the
    // module again.
    return provideActivityTracker(appModule, applicationProvider.get());
  }

  public static ActivityTrackerFactory create(AppModule appModule,
      Provider<Application> applicationProvider) {
    return new ActivityTrackerFactory(appModule, applicationProvider);
  }

  public static InviteTracker provideActivityTracker(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideAudioTracker(application));
  }
}
