/*
 * Supplies a PostsApi by passing the Retrofit from retrofitProvider to ApiModule.providePostsApi.
 * get fetches the Retrofit on each call and delegates to the static method, so callers can build
 * the value with or without a factory instance.
 */
package app.di.factories;

import app.posts.PostsApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class AnalyticsServiceFactory implements Provider<PostsApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public AnalyticsServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public PostsApi get() {
    return provideAnalyticsService(module, retrofitProvider.get());
  }

  public static AnalyticsServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AnalyticsServiceFactory(module, retrofitProvider);
  }

  public static PostsApi provideAnalyticsService(ApiModule instance, Retrofit retrofit) {
    // checkNotNull turns a null from the module into a NullPointerException at injection time
    // instead of passing it on.
    return Preconditions.checkNotNull(instance.providePostsApi(retrofit));
  }
}
