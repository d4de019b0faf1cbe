/*
 * Supplies a PostCache straight from ApiModule.providePostCache, which takes no arguments, so get
 * needs nothing beyond the stored module.
 */
package app.di.factories;

import cache.PostCache;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ChatStoreFactory implements Provider<PostCache> {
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

  public static PostCache provideChatStore(ApiModule instance) {
    // A null cache from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.providePostCache());
  }
}
