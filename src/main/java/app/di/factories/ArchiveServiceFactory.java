/*
 * Supplies an ArchiveService by passing the Retrofit instance from retrofitProvider to
 * ApiModule.provideArchiveApi. get() resolves Retrofit again on each call and delegates to the
 * static provide(). provide() throws a NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;

public final class ArchiveServiceFactory implements Provider<ArchiveService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ArchiveServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArchiveService get() {
    return provide(module, retrofitProvider.get());
  }

  /**
   * Stores the provider without resolving it, so Retrofit is not requested until get() runs.
   */
  public static ArchiveServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ArchiveServiceFactory(module, retrofitProvider);
  }

  public static ArchiveService provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideArchiveApi(retrofit));
  }
}
