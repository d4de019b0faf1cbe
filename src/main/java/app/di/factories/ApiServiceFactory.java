package app.di.factories;

import conversation.ConversationService;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the app.conversation2 ConversationService from the ApiModule and the
 * conversation.ConversationService given by the supplied provider.
 */
public final class ApiServiceFactory implements a_2<app.conversation2.ConversationService> {
  public final ApiModule module;

  public final a_2<ConversationService> providerProvider;

  public ApiServiceFactory(ApiModule module,
      a_2<ConversationService> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Asks the provider for a fresh dependency on every call, so the returned object depends on that
   * provider's scoping.
   */
  @Override public app.conversation2.ConversationService get() {
    return provideSearchService(module, providerProvider.get());
  }

  public static ApiServiceFactory create(ApiModule module,
      a_2<ConversationService> providerProvider) {
    return new ApiServiceFactory(module, providerProvider);
  }

  /**
   * Static, so callers that already hold both inputs can build the service without a factory
   * instance.
   */
  public static app.conversation2.ConversationService provideSearchService(ApiModule instance,
      ConversationService service) {
    return b_2.c(instance.provideConversationMapper(service));
  }
}
