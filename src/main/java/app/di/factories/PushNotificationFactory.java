/*
 * Produces a PushRegistrar from the DiscipleApplication and a GcmRepository through
 * ApiModule.provideNotificationHandler. get resolves the application, then the repository, on
 * every call. The static provideGcmPushService accepts them ready-made and rejects a null result
 * with NullPointerException.
 */
package app.di.factories;

import app.push.PushRegistrar;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;

public final class PushNotificationFactory implements Provider<PushRegistrar> {
  public final ApiModule module;

  /**
   * Typed to DiscipleApplication rather than Application, matching the module method's parameter.
   */
  public final Provider<DiscipleApplication> applicationProvider;

  public final Provider<GcmRepository> repositoryProvider;

  public PushNotificationFactory(ApiModule module,
      Provider<DiscipleApplication> applicationProvider,
      Provider<GcmRepository> repositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public PushRegistrar get() {
    // Argument order is application first and repository second, matching the static method.
    return provideGcmPushService(module, applicationProvider.get(), repositoryProvider.get());
  }

  public static PushNotificationFactory create(ApiModule module,
      Provider<DiscipleApplication> applicationProvider,
      Provider<GcmRepository> repositoryProvider) {
    return new PushNotificationFactory(module, applicationProvider, repositoryProvider);
  }

  public static PushRegistrar provideGcmPushService(ApiModule instance,
      DiscipleApplication application, GcmRepository repository) {
    return Preconditions.checkNotNull(instance.provideNotificationHandler(application, repository));
  }
}
