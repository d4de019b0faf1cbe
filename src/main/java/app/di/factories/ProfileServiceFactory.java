/*
 * Supplies an EventsApi by passing the Retrofit from retrofitProvider to
 * ApiModule.provideEventsApi. get fetches the Retrofit on every call and delegates to the static
 * method, which other code can also call directly with a ready Retrofit.
 */
package app.di.factories;

import app.events.EventsApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ProfileServiceFactory implements Provider<EventsApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ProfileServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public EventsApi get() {
    return provideProfileService(module, retrofitProvider.get());
  }

  public static ProfileServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProfileServiceFactory(module, retrofitProvider);
  }

  public static EventsApi provideProfileService(ApiModule instance, Retrofit retrofit) {
    // Rejects a null api with NullPointerException.
    return Preconditions.checkNotNull(instance.provideEventsApi(retrofit));
  }
}
