/*
 * Supplies a conversation.ConversationService by passing the Retrofit from retrofitProvider to
 * ApiModule.provideConversationApi. That service type is the input ApiServiceFactory maps into the
 * app.conversation2 type.
 */
package app.di.factories;

import conversation.ConversationService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class UserServiceFactory implements Provider<ConversationService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public UserServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override public ConversationService get() {
    return provideUserService(module, retrofitProvider.get());
  }

  public static UserServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new UserServiceFactory(module, retrofitProvider);
  }

  public static ConversationService provideUserService(ApiModule instance, Retrofit retrofit) {
    // A null service from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideConversationApi(retrofit));
  }
}
