/*
 * Supplies an app.upload.MediaUploader by handing Retrofit and an app.posts2.MediaUploader to
 * ApiModule.provideUploadRepository. get() resolves both providers on every call, Retrofit first,
 * and delegates to the static provide(), whose checkNotNull turns a null result into a
 * NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import app.upload.MediaUploader;

public final class VideoServiceFactory implements Provider<MediaUploader> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  /**
   * This field's type is written fully qualified because the imported simple name MediaUploader
   * already refers to app.upload.MediaUploader, the type this factory returns.
   */
  public final Provider<app.posts2.MediaUploader> listenerProvider;

  public VideoServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider,
      Provider<app.posts2.MediaUploader> listenerProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public MediaUploader get() {
    return provide(module, retrofitProvider.get(), listenerProvider.get());
  }

  public static VideoServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider,
      Provider<app.posts2.MediaUploader> listenerProvider) {
    return new VideoServiceFactory(module, retrofitProvider, listenerProvider);
  }

  public static MediaUploader provide(ApiModule module, Retrofit retrofit,
      app.posts2.MediaUploader listener) {
    return Preconditions.checkNotNull(module.provideUploadRepository(retrofit, listener));
  }
}
