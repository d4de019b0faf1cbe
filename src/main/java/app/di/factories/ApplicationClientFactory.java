package app.di.factories;

import android.app.Application;

import activities.ActivitiesRepository;
import app.activities.ActivityRepository;
import fe.a_2;
import nc.b_2;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies an ActivityRepository from ApiModule, given the Application and an
 * ActivitiesRepository.
 */
public final class ApplicationClientFactory implements a_2<ActivityRepository> {
  public final ApiModule module;

  public final a_2<Application> applicationProvider;

  public final a_2<ActivitiesRepository> clientConfigProvider;

  public ApplicationClientFactory(ApiModule module, a_2<Application> applicationProvider,
      a_2<ActivitiesRepository> clientConfigProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public ActivityRepository get() {
    // Both providers are resolved on each call. The application is resolved before the client
    // config.
    return provide(module, applicationProvider.get(), clientConfigProvider.get());
  }

  public static ApplicationClientFactory create(ApiModule module,
      a_2<Application> applicationProvider,
      a_2<ActivitiesRepository> clientConfigProvider) {
    return new ApplicationClientFactory(module, applicationProvider, clientConfigProvider);
  }

  /**
   * Static entry point that takes the resolved instances directly.
   */
  public static ActivityRepository provide(ApiModule module, Application application,
      ActivitiesRepository clientConfig) {
    return b_2.c(module.provideNotificationChannels(application, clientConfig));
  }
}
