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

/**
 * Builds PostRepository2 through provideFeedPresenter.
 */
public final class ToolbarFactory implements Provider<PostRepository2> {
  @Override public PostRepository2 get() {
    return provideToolbarController(null, null, null, null, null, null, null, null);
  }

  /**
   * Takes seven inputs besides the module, in the same order as provideFeedPresenter.
   */
  public static PostRepository2 provideToolbarController(ApiModule instance, Context context,
      PostsApi api, Typeface typeface, MediaUploader mediaUploader, PostCache cache,
      PostFeedStore store, InAppEventHub inAppEventHub) {
    return Preconditions.checkNotNull(instance.provideFeedPresenter(context, api, typeface, mediaUploader, cache, store, inAppEventHub));
  }
}
