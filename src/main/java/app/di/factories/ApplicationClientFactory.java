/*
 * Builds an ActivityRepository from the Android Application and an ActivitiesRepository by calling
 * ApiModule.provideNotificationChannels. get() resolves both providers on each call and delegates
 * to the static provide(), which makes the module call and rejects a null result.
 */
package app.di.factories;

import android.app.Application;

import activities.ActivitiesRepository;
import app.activities.ActivityRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class ApplicationClientFactory implements Provider<ActivityRepository> {
  public final ApiModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<ActivitiesRepository> clientConfigProvider;

  public ApplicationClientFactory(ApiModule module, Provider<Application> applicationProvider,
      Provider<ActivitiesRepository> clientConfigProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public ActivityRepository get() {
    // Java evaluates arguments left to right, so the Application provider is resolved before the
    // ActivitiesRepository provider; if the first one throws, the second is never asked.
    return provide(module, applicationProvider.get(), clientConfigProvider.get());
  }

  public static ApplicationClientFactory create(ApiModule module,
      Provider<Application> applicationProvider,
      Provider<ActivitiesRepository> clientConfigProvider) {
    return new ApplicationClientFactory(module, applicationProvider, clientConfigProvider);
  }

  public static ActivityRepository provide(ApiModule module, Application application,
      ActivitiesRepository clientConfig) {
    return Preconditions.checkNotNull(module.provideNotificationChannels(application, clientConfig));
  }
}
