package app.di.factories;

import app.posts.PostsApi;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the app.posts PostsApi from the ApiModule and a Retrofit instance.
 */
public final class AnalyticsServiceFactory implements a_2<PostsApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public AnalyticsServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public PostsApi get() {
    return provideAnalyticsService(module, retrofitProvider.get());
  }

  public static AnalyticsServiceFactory create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new AnalyticsServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to providePostsApi using the given Retrofit.
   */
  public static PostsApi provideAnalyticsService(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.providePostsApi(retrofit));
  }
}
