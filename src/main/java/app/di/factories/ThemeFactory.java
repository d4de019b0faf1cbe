/*
 * Builds an app.feed.posts.PostsApi through ApiModule.provideTimelinePresenter from eight
 * dependencies, each pulled from its own provider on every get. Two PostsApi types are involved:
 * the result is the imported feed version, while the api input is the app.posts one, written fully
 * qualified. The static provideTheme takes the same values ready-made and rejects a null result.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import app.feed.posts.PostFeedCache;

import app.feed.posts.PostFeedStore;

import app.feed.posts.PostRepository2;

import app.feed.posts.PostsApi;

import app.inapp.events.InAppEventHub;

import app.upload.MediaUploader;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ThemeFactory implements Provider<PostsApi> {
  private final ApiModule module;

  /**
   * Supplies the app.posts.PostsApi input, a different type from the PostsApi this factory
   * returns.
   */
  private final Provider<app.posts.PostsApi> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Typeface> typefaceProvider;

  private final Provider<MediaUploader> mediaUploaderProvider;

  /**
   * Supplies the PostRepository2 that ToolbarFactory produces.
   */
  private final Provider<PostRepository2> postRepositoryProvider;

  /**
   * Supplies a PostFeedCache, unlike ToolbarFactory, which takes a cache.PostCache.
   */
  private final Provider<PostFeedCache> cacheProvider;

  private final Provider<PostFeedStore> storeProvider;

  private final Provider<InAppEventHub> inAppEventHubProvider;

  public ThemeFactory(ApiModule module, Provider<app.posts.PostsApi> apiProvider, Provider<Context> contextProvider, Provider<Typeface> typefaceProvider, Provider<MediaUploader> mediaUploaderProvider, Provider<PostRepository2> postRepositoryProvider, Provider<PostFeedCache> cacheProvider, Provider<PostFeedStore> storeProvider, Provider<InAppEventHub> inAppEventHubProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.typefaceProvider = typefaceProvider;
    this.mediaUploaderProvider = mediaUploaderProvider;
    this.postRepositoryProvider = postRepositoryProvider;
    this.cacheProvider = cacheProvider;
    this.storeProvider = storeProvider;
    this.inAppEventHubProvider = inAppEventHubProvider;
  }

  @Override public PostsApi get() {
    // Providers are asked in parameter order, so a throwing provider stops the ones after it from
    // being asked.
    return provideTheme(module, apiProvider.get(), contextProvider.get(), typefaceProvider.get(),
        mediaUploaderProvider.get(), postRepositoryProvider.get(), cacheProvider.get(), storeProvider.get(),
        inAppEventHubProvider.get());
  }

  public static PostsApi provideTheme(ApiModule instance, app.posts.PostsApi api,
      Context context, Typeface typeface, MediaUploader mediaUploader,
      PostRepository2 postRepository, PostFeedCache cache, PostFeedStore store,
      InAppEventHub inAppEventHub) {
    // The module receives the arguments in the same order provideTheme declares them.
    return Preconditions.checkNotNull(instance.provideTimelinePresenter(api, context, typeface, mediaUploader, postRepository, cache, store, inAppEventHub));
  }
}
