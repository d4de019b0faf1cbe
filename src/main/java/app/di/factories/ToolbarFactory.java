/*
 * Builds a PostRepository2 through ApiModule.provideFeedPresenter from seven dependencies, each
 * resolved from its provider on every get. Here PostsApi is the app.posts type and the cache is a
 * cache.PostCache. The resulting PostRepository2 is the type ThemeFactory takes as input, and a
 * null result is rejected.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import app.feed.posts.PostFeedStore;

import app.feed.posts.PostRepository2;

import app.inapp.events.InAppEventHub;

import app.posts.PostsApi;

import app.upload.MediaUploader;

import cache.PostCache;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ToolbarFactory implements Provider<PostRepository2> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  /**
   * app.posts.PostsApi, the type AnalyticsServiceFactory produces.
   */
  private final Provider<PostsApi> apiProvider;

  private final Provider<Typeface> typefaceProvider;

  private final Provider<MediaUploader> mediaUploaderProvider;

  /**
   * A cache.PostCache, the type ChatStoreFactory produces.
   */
  private final Provider<PostCache> cacheProvider;

  private final Provider<PostFeedStore> storeProvider;

  private final Provider<InAppEventHub> inAppEventHubProvider;

  public ToolbarFactory(ApiModule module, Provider<Context> contextProvider, Provider<PostsApi> apiProvider, Provider<Typeface> typefaceProvider, Provider<MediaUploader> mediaUploaderProvider, Provider<PostCache> cacheProvider, Provider<PostFeedStore> storeProvider, Provider<InAppEventHub> inAppEventHubProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.typefaceProvider = typefaceProvider;
    this.mediaUploaderProvider = mediaUploaderProvider;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
    this.inAppEventHubProvider = inAppEventHubProvider;
  }

  @Override public PostRepository2 get() {
    // Context comes first here, while ThemeFactory puts its api first. The order follows this
    // class's own static method.
    return provideToolbarController(module, contextProvider.get(), apiProvider.get(), typefaceProvider.get(),
        mediaUploaderProvider.get(), cacheProvider.get(), storeProvider.get(), inAppEventHubProvider.get());
  }

  public static PostRepository2 provideToolbarController(ApiModule instance, Context context,
      PostsApi api, Typeface typeface, MediaUploader mediaUploader, PostCache cache,
      PostFeedStore store, InAppEventHub inAppEventHub) {
    // Throws NullPointerException if provideFeedPresenter returns null.
    return Preconditions.checkNotNull(instance.provideFeedPresenter(context, api, typeface, mediaUploader, cache, store, inAppEventHub));
  }
}
