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

/**
 * Builds the feed PostsApi through provideTimelinePresenter.
 */
public final class ThemeFactory implements Provider<PostsApi> {
  @Override public PostsApi get() {
    return provideTheme(null, null, null, null, null, null, null, null, null);
  }

  /**
   * Takes eight inputs besides the module; their order must match provideTimelinePresenter.
   */
  public static PostsApi provideTheme(ApiModule instance, app.posts.PostsApi api,
      Context context, Typeface typeface, MediaUploader mediaUploader,
      PostRepository2 postRepository, PostFeedCache cache, PostFeedStore store,
      InAppEventHub inAppEventHub) {
    return Preconditions.checkNotNull(instance.provideTimelinePresenter(api, context, typeface, mediaUploader, postRepository, cache, store, inAppEventHub));
  }
}
