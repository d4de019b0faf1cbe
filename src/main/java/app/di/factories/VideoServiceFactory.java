package app.di.factories;

import fe.a_2;
import nc.b_2;
import posts.UploadListener;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;
import app.upload.MediaUploader;

/**
 * Supplies a MediaUploader that ApiModule builds from Retrofit and an UploadListener.
 */
public final class VideoServiceFactory implements a_2<MediaUploader> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public final a_2<UploadListener> listenerProvider;

  public VideoServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider,
      a_2<UploadListener> listenerProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public MediaUploader get() {
    // Retrofit is resolved before the listener, and both are resolved on every call.
    return provide(module, retrofitProvider.get(), listenerProvider.get());
  }

  public static VideoServiceFactory create(ApiModule module, a_2<Retrofit> retrofitProvider,
      a_2<UploadListener> listenerProvider) {
    return new VideoServiceFactory(module, retrofitProvider, listenerProvider);
  }

  /**
   * Static form that takes both instances. Its order must match the ApiModule method.
   */
  public static MediaUploader provide(ApiModule module, Retrofit retrofit,
      UploadListener listener) {
    return b_2.c(module.provideUploadRepository(retrofit, listener));
  }
}
