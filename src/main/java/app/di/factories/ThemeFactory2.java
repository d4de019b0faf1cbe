/*
 * Holds a single static build step that forwards seven dependencies, from the Context to the
 * MediaUploader, to ApiModule.provideCardPresenter. It returns the result as a CommentsService and
 * throws NullPointerException when the module returns null. There is no get() here, so the caller
 * supplies every argument.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import app.comments.CommentService;

import app.comments2.CommentsService;

import app.feed.posts.PostRepository2;

import app.inapp.events.InAppEventHub;

import app.upload.MediaUploader;

import cache.PostCache;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class ThemeFactory2 {

    public static CommentsService provideTheme(ApiModule instance, Context context, InAppEventHub eventHub, CommentService commentService, PostRepository2 repository, PostCache postCache, Typeface typeface, MediaUploader media) {
        return Preconditions.checkNotNull(instance.provideCardPresenter(context, eventHub, commentService, repository, postCache, typeface, media));
    }
}
