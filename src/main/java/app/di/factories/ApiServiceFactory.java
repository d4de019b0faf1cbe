/*
 * Converts a conversation.ConversationService, obtained from providerProvider, into an
 * app.conversation2.ConversationService through ApiModule.provideConversationMapper. Two distinct
 * types share the simple name, so the one produced is written fully qualified and the injected
 * input uses the import.
 */
package app.di.factories;

import conversation.ConversationService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ApiServiceFactory implements Provider<app.conversation2.ConversationService> {
  public final ApiModule module;

  public final Provider<ConversationService> providerProvider;

  public ApiServiceFactory(ApiModule module,
      Provider<ConversationService> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override public app.conversation2.ConversationService get() {
    // The input service is requested anew on every get, so reuse depends on how providerProvider
    // itself is scoped.
    return provideSearchService(module, providerProvider.get());
  }

  public static ApiServiceFactory create(ApiModule module,
      Provider<ConversationService> providerProvider) {
    return new ApiServiceFactory(module, providerProvider);
  }

  public static app.conversation2.ConversationService provideSearchService(ApiModule instance,
      ConversationService service) {
    // Rejects a null mapper result with NullPointerException.
    return Preconditions.checkNotNull(instance.provideConversationMapper(service));
  }
}
