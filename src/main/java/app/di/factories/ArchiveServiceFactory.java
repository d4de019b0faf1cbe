package app.di.factories;

import fe.a_2;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;

/**
 * Supplies the ArchiveService that ApiModule builds from Retrofit. ArchiveSyncFactory takes this
 * type as input.
 */
public final class ArchiveServiceFactory implements a_2<ArchiveService> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public ArchiveServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArchiveService get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static ArchiveServiceFactory create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new ArchiveServiceFactory(module, retrofitProvider);
  }

  public static ArchiveService provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideArchiveApi(retrofit));
  }
}
