/*
 * Turns user actions on a comment widget into service calls, callbacks on the injected
 * CommentCallbacks, or events on PublishSubjects that an owner reads through the getter methods.
 * Like toggles go through CommentsService.likeComment, are observed on the Android main thread and
 * end in onRefreshSuccess or onRefreshError. Their subscriptions are kept in a CompositeDisposable
 * that dispose() clears. The subjects are hot, so an owner must subscribe before events happen or
 * those events are lost. Taps that start a reply are gated by email-confirmation and subscription
 * checks before sendReply runs.
 */
package addcomment

import android.app.Activity

import app.account.AccountApi

import app.comment.CommentMenuPresenter
import app.comment.DeleteCommentController
import app.comment.ReportCommentController

import app.comments2.CommentsService

import app.comment2.Comment

import app.comments.widget.CommentViewModel
import app.comments.widget.CommentWidgetController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.feed.posts.MediaType2 as MediaType
import app.feed.posts.PostMedia

import app.links.ExternalLink

import app.post.model.VideoOpenData

import app.subscription3.SubscriptionDialogs

import links.LinkWidgetVM

import messaging.MessagePipe

import core.kernel.Result

import io.reactivex.subjects.PublishSubject

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import uk.co.valroro.dadaf.R

import dotmenu.DotMenuAction
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

internal class CommentWidgetPresenter(
        private val commentsRepositoryV2: CommentsService,
        private val accountRepository: AccountApi,
        private val subscriptionVM: SubscriptionDialogs,
        private val subscriberOnly: Boolean,
        private val messagePipe: MessagePipe,
        private val controllerInterface: CommentCallbacks
) : CommentWidgetController {

    /**
     * Holds only the like-request subscriptions; clear() cancels them but leaves the container
     * usable, so later likes can still be added.
     */
    private val disposables = CompositeDisposable()
    /**
     * Emits the ExternalLink that onLinkClicked builds from a tapped link.
     */
    private val commentCreatedRelay: PublishSubject<ExternalLink> = PublishSubject.create()
    /**
     * Carries the image URLs together with the selectedIndex passed to onStickersSelected.
     */
    private val imagesRelay: PublishSubject<Pair<ArrayList<String>, Int>> = PublishSubject.create()
    private val imageUrlRelay: PublishSubject<String> = PublishSubject.create()
    private val mediaRelay: PublishSubject<VideoOpenData> = PublishSubject.create()
    private val userIdRelay: PublishSubject<Long> = PublishSubject.create()
    private val hashTagRelay: PublishSubject<String> = PublishSubject.create()
    private val commentIdRelay: PublishSubject<Long> = PublishSubject.create()

    override fun onDetached() {
    }

    /**
     * Picks one target by priority: all images, else the first GIF, else the first video. Media of
     * any other type never triggers an emission. For example, with [GIF, IMAGE, VIDEO] and
     * selectedIndex 2, only imagesRelay fires, with one URL and index 2. The index is forwarded as
     * given, not remapped to the filtered list.
     */
    override fun onStickersSelected(commentWidgetVM: CommentViewModel, allImages: List<PostMedia>, selectedIndex: Int) {
        val imageUrls = allImages
                .filter { it.type == MediaType.IMAGE }
                .map { it.url }
        val gifUrls = ArrayList<PostMedia>().apply {
            allImages
                    .filter { it.type == MediaType.GIF }
                    .toCollection(this)
        }
        val videoIds = ArrayList<PostMedia>().apply {
            allImages
                    .filter { it.type == MediaType.VIDEO }
                    .toCollection(this)
        }
        // If no image, GIF or video is present, nothing is emitted.
        if (!imageUrls.isEmpty()) {
            imagesRelay.onNext(Pair(ArrayList(imageUrls), selectedIndex))
        } else if (!gifUrls.isEmpty()) {
            imageUrlRelay.onNext(gifUrls[0].url)
        } else if (!videoIds.isEmpty()) {
            val post = videoIds[0]
            mediaRelay.onNext(VideoOpenData("-1", post.id, post.checkForAd, false))
        }
    }

    /**
     * isLiked is the state before the tap, so the request asks for the opposite. With isLiked =
     * true, likeComment(id, false) is sent. On success the widget becomes unliked with the
     * server's likesCount; on failure it is set back to liked.
     */
    override fun onLikeToggled(commentWidgetVM: CommentViewModel, isLiked: Boolean) {
        val disposable = commentsRepositoryV2.likeComment(commentWidgetVM.id, !isLiked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRefreshSuccess(commentWidgetVM, isLiked, it) }, { onRefreshError(commentWidgetVM, isLiked, it) })
        // Added to disposables so that dispose() drops a pending request whose result would
        // otherwise reach a widget that is gone.
        disposables.add(disposable)
    }

    override fun onMenuItemSelected(
            activity: Activity,
            commentWidgetVM: CommentViewModel,
            menu: DotMenuWidgetVM,
            item: DotMenuItem,
            blocked: Boolean?,
            anchor: IntArray
    ) {
        // Comment and post variants of each action share one branch, and a new controller is built
        // for every selection.
        when (item.action) {
            DotMenuAction.REPORT_COMMENT,
            DotMenuAction.REPORT_POST -> {
                ReportCommentController(activity, commentsRepositoryV2, messagePipe.message)
                        .reportComment(commentWidgetVM.id)
            }
            DotMenuAction.DELETE_COMMENT,
            DotMenuAction.DELETE_POST -> {
                // The comment is removed from the list only through the lambda handed to the
                // controller, not directly here.
                DeleteCommentController(activity, commentsRepositoryV2, messagePipe.message)
                        .deleteComment(commentWidgetVM.id) {
                            controllerInterface.removeComment(commentWidgetVM)
                        }
            }
            DotMenuAction.EDIT_COMMENT,
            DotMenuAction.EDIT_POST -> {
                // Editing fills the input with the current text, the paragraph's live-data value
                // (which may be null) and the mentions, then opens the input for this comment id.
                if (controllerInterface.areCommentsEnabled()) {
                    controllerInterface.editComment(
                            commentWidgetVM.getCommentText(),
                            commentWidgetVM.id,
                            commentWidgetVM.paragraphWidget.textLiveData.value,
                            commentWidgetVM.mentions)
                    controllerInterface.showCommentInput(commentWidgetVM.id, true)
                } else {
                    messagePipe.showMessage(activity.getString(R.string.comments_are_disabled), MessagePipe.CommentCallback.POST_TINT)
                }
            }
            else -> null
        }
    }

    override fun onCommentClicked(comment: CommentViewModel) {
        controllerInterface.openComment(comment)
    }

    override fun onReplyRequested(commentId: Long) {
        // Only publishes the id; the gated reply path is onCommentTapped.
        commentIdRelay.onNext(commentId)
    }

    override fun onCommentTapped(comment: CommentViewModel) {
        // If isEmailConfirmationRequired() is false, the confirm-email dialog is shown. If it is
        // true and the presenter is subscriberOnly, the reply needs an active subscription;
        // otherwise the subscription dialog is shown.
        if (subscriptionVM.isEmailConfirmationRequired()) {
            if (subscriberOnly) {
                if (subscriptionVM.hasActiveSubscription()) {
                    sendReply(comment)
                } else {
                    subscriptionVM.showSubscriptionDialog()
                }
            } else {
                sendReply(comment)
            }
        } else {
            subscriptionVM.showConfirmEmailDialog()
        }
    }

    override fun onLinkClicked(commentWidgetVM: CommentViewModel, link: LinkWidgetVM) {
        // Emits only when both the link data and its url are non-null; the post id comes from the
        // callbacks and is sent as a string.
        link.linkData.value?.run {
            url?.let { originalUrl ->
                commentCreatedRelay.onNext(ExternalLink(controllerInterface.currentPostId().toString(), originalUrl, false))
            }
        }
    }

    override fun onUserClicked(userId: Long) {
        userIdRelay.onNext(userId)
    }

    override fun onHashTagClicked(hashTag: String) {
        hashTagRelay.onNext(hashTag)
    }

    override fun showCommentMenu(commentWidgetVM: CommentViewModel, menu: DotMenuWidgetVM) {
        // No menu is shown while the widget's state has no value yet.
        commentWidgetVM.stateLiveData.value?.let { commentViewModel ->
            CommentMenuPresenter(accountRepository, menu, messagePipe.message).showCommentMenu(commentViewModel)
        }
    }

    fun dispose() {
        disposables.clear()
    }

    fun getCommentCreatedRelay(): PublishSubject<ExternalLink> {
        return commentCreatedRelay
    }

    fun getImagesRelay(): PublishSubject<Pair<ArrayList<String>, Int>> {
        return imagesRelay
    }

    fun getImageUrlRelay(): PublishSubject<String> {
        return imageUrlRelay
    }

    fun getMediaRelay(): PublishSubject<VideoOpenData> {
        return mediaRelay
    }

    fun getUserIdRelay(): PublishSubject<Long> {
        return userIdRelay
    }

    fun getHashTagRelay(): PublishSubject<String> {
        return hashTagRelay
    }

    fun getCommentIdRelay(): PublishSubject<Long> {
        return commentIdRelay
    }

    fun sendReply(commentWidgetVM: CommentViewModel) {
        // Opens the input with a null id, unlike editing, before passing the quoted comment's
        // text, id, time and author.
        controllerInterface.showCommentInput(null, true)
        controllerInterface.replyToComment(
                commentWidgetVM.getCommentText(),
                commentWidgetVM.id.toLong(),
                commentWidgetVM.getCreatedAt(),
                commentWidgetVM.getAuthorName())
    }

    // region Like toggle

    private fun onRefreshSuccess(commentWidgetVM: CommentViewModel, isLiked: Boolean, result: Result<BasicError, Comment>) {
        // fold calls fnL for a failed Result: the old like state is restored and the BasicError is
        // shown. fnR calls setLiked with the flipped value and the returned comment's likesCount.
        result.fold(
                fnL = {
                    commentWidgetVM.setLiked(isLiked)
                    messagePipe.showError(it)
                },
                fnR = { commentWidgetVM.setLiked(!isLiked, false, it.likesCount) })
    }

    /**
     * Handles errors thrown by the stream itself, not failed Results. The widget is reset the same
     * way as in the fnL branch.
     */
    private fun onRefreshError(commentWidgetVM: CommentViewModel, isLiked: Boolean, throwable: Throwable) {
        commentWidgetVM.setLiked(isLiked)
        messagePipe.showException(throwable)
    }

    // endregion
}
