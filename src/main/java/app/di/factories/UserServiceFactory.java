package app.di.factories;

import conversation.ConversationService;

import fe.a_2;

import nc.b_2;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the conversation.ConversationService from the ApiModule and a Retrofit instance.
 */
public final class UserServiceFactory implements a_2<ConversationService> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public UserServiceFactory(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * The Retrofit instance is taken from its provider on each call.
   */
  @Override public ConversationService get() {
    return provideUserService(module, retrofitProvider.get());
  }

  public static UserServiceFactory create(ApiModule module, a_2<Retrofit> retrofitProvider) {
    return new UserServiceFactory(module, retrofitProvider);
  }

  /**
   * Delegates to provideConversationApi using the given Retrofit.
   */
  public static ConversationService provideUserService(ApiModule instance, Retrofit retrofit) {
    return b_2.c(instance.provideConversationApi(retrofit));
  }
}
