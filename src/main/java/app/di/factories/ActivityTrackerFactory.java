package app.di.factories;

import android.app.Application;

import app.analytics.InviteTracker;

import fe.a_2;

import nc.b_2;

/**
 * Builds the InviteTracker from the AppModule and the Application.
 */
public final class ActivityTrackerFactory implements a_2<InviteTracker> {
  public final AppModule appModule;

  public final a_2<Application> applicationProvider;

  public ActivityTrackerFactory(AppModule appModule,
      a_2<Application> applicationProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Resolves the Application through its provider on every call instead of holding it.
   */
  @Override public InviteTracker get() {
    return provideActivityTracker(appModule, applicationProvider.get());
  }

  public static ActivityTrackerFactory create(AppModule appModule,
      a_2<Application> applicationProvider) {
    return new ActivityTrackerFactory(appModule, applicationProvider);
  }

  /**
   * Delegates to provideAudioTracker, which in AppModule returns an AudioTracker bound to the
   * application.
   */
  public static InviteTracker provideActivityTracker(AppModule instance, Application application) {
    return b_2.c(instance.provideAudioTracker(application));
  }
}
