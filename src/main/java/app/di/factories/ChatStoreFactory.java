package app.di.factories;

import cache.PostCache;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the PostCache from the ApiModule with no further inputs.
 */
public final class ChatStoreFactory implements a_2<PostCache> {
  public final ApiModule module;

  public ChatStoreFactory(ApiModule module) {
    this.module = module;
  }

  @Override public PostCache get() {
    return provideChatStore(module);
  }

  public static ChatStoreFactory create(ApiModule module) {
    return new ChatStoreFactory(module);
  }

  /**
   * Delegates to provideDefaultCache on the module.
   */
  public static PostCache provideChatStore(ApiModule instance) {
    return b_2.c(instance.provideDefaultCache());
  }
}
