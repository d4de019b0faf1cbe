package app.di.factories;

import app.push.PushRegistrar;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;

/**
 * Builds the PushRegistrar from the ApiModule, the application and the GcmRepository.
 */
public final class PushNotificationFactory implements a_2<PushRegistrar> {
  public final ApiModule module;

  public final a_2<DiscipleApplication> applicationProvider;

  public final a_2<GcmRepository> repositoryProvider;

  public PushNotificationFactory(ApiModule module,
      a_2<DiscipleApplication> applicationProvider,
      a_2<GcmRepository> repositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * The application is resolved before the repository on each call.
   */
  @Override public PushRegistrar get() {
    return provideGcmPushService(module, applicationProvider.get(), repositoryProvider.get());
  }

  public static PushNotificationFactory create(ApiModule module,
      a_2<DiscipleApplication> applicationProvider,
      a_2<GcmRepository> repositoryProvider) {
    return new PushNotificationFactory(module, applicationProvider, repositoryProvider);
  }

  /**
   * Delegates to provideNotificationHandler with the application first and the repository second.
   */
  public static PushRegistrar provideGcmPushService(ApiModule instance,
      DiscipleApplication application, GcmRepository repository) {
    return b_2.c(instance.provideNotificationHandler(application, repository));
  }
}
