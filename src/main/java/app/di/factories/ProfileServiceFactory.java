package app.di.factories;

import app.events.EventsApi;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the EventsApi from the ApiModule and a Retrofit instance.
 */
public final class ProfileServiceFactory implements a_2<EventsApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public ProfileServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public EventsApi get() {
    return provideProfileService(module, retrofitProvider.get());
  }

  public static ProfileServiceFactory create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new ProfileServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to provideEventsApi using the given Retrofit.
   */
  public static EventsApi provideProfileService(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.provideEventsApi(retrofit));
  }
}
