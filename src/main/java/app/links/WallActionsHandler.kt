/*
 * Turns user actions on wall post widgets into work and navigation events. Each callback builds a
 * short-lived presenter or controller, or runs a repository call on the IO scheduler and handles
 * the result on the main thread. The screen receives intents through public PublishSubjects and
 * the gallery LiveData, which it must subscribe to before actions arrive, since a PublishSubject
 * drops values emitted with no subscriber. Navigation to comments or to editing first stores the
 * post in postsCache. Failures are reported through the shared message LiveData.
 */
package app.links

import android.app.Activity
import io.reactivex.android.schedulers.AndroidSchedulers as MainSchedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountApi
import app.author.AuthorData
import app.author.AuthorViewModel
import app.disposable.DisposableOwner
import app.feed.posts.MediaType2
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia
import app.feed.posts.PostRepository2
import app.post.actions.OpenCommentPresenter
import app.post.actions.PostDotMenuPresenter
import app.post.actions.PostMuteController
import app.post.actions.ReportPostController
import app.post.actions.SharePostController
import app.post.model.EditPostData
import app.post.model.VideoOpenData
import app.subscription3.SubscriptionDialogs
import app.tabs.ActivityRequest
import app.wall.WallController
import app.wall.WallPostVM
import app.wall2.PostLikePresenter
import app.avatar.AvatarWidgetViewModel
import app.button.ButtonData
import app.button.ButtonWidgetVM
import cache.PostCache
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import dotmenu.DotMenuAction
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM
import events.EventBus
import events.PollVotedEvent
import linkwidget.BatchCallback
import linkwidget.ExifOrientation
import core.livedata.SingleLiveEvent
import messaging.MessagePipe
import messaging.handleResult
import messaging.postError
import poll.PollWidgetViewModel
import io.reactivex.schedulers.Schedulers as IoSchedulers
import io.reactivex.subjects.PublishSubject as EventSubject
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

/**
 * Implements WallController for one feed or detail screen. requestTrash is called on every action
 * rather than once, so each subscription goes to whatever DisposableOwner it returns at that
 * moment. isDetailView, feedType and groupKey decide which analytics event a link or button click
 * reports. groupKey is also the fallback metadata key for edits.
 */
open class WallActionsHandler(
    private val analyticsEventsFacade: AnalyticsEventsFacade,
    private val postsCache: PostCache,
    private val subscriptionVM: SubscriptionDialogs,
    private val message: MutableLiveData<MessagePipe.CommentMessage>,
    private val requestTrash: () -> DisposableOwner,
    private val postsRepository: PostRepository2,
    private val accountRepository: AccountApi,
    private val isDetailView: Boolean,
    private val feedType: FeedType?,
    private val groupKey: String
) : WallController {

    /**
     * Carries postCode, isPrivate and requestCode from OpenCommentPresenter's callback, after the
     * post has been cached.
     */
    val permissionRequests: EventSubject<Triple<Long, Boolean, ActivityRequest>> = EventSubject.create()
    val shareLinks: EventSubject<Pair<WallPostVM, ShareLink>> = EventSubject.create()
    val openComments: EventSubject<String> = EventSubject.create()
    val editRequests: EventSubject<EditPostData> = EventSubject.create()
    val authorClicks: EventSubject<Long> = EventSubject.create()

    val hashTagClicks: EventSubject<String> = EventSubject.create()
    val avatarClicks: EventSubject<Long> = EventSubject.create()
    val openGroupEvents: EventSubject<String> = EventSubject.create()
    val pendingIds: EventSubject<String> = EventSubject.create()
    val linkClicks: EventSubject<ExternalLink> = EventSubject.create()
    /**
     * Kept private so only dispatchImages can emit; observers see it through galleryState as
     * read-only LiveData.
     */
    private val galleryEvents = SingleLiveEvent<PostImageLink>()
    val galleryState: LiveData<PostImageLink> = galleryEvents
    val buttonClicks: EventSubject<Triple<String, Boolean, ButtonData>> = EventSubject.create()
    val imageClicks: EventSubject<Pair<ArrayList<String>, Int>> = EventSubject.create()
    val replyRequests: EventSubject<String> = EventSubject.create()
    val buttonClicksSubject: EventSubject<VideoOpenData> = EventSubject.create()
    val replyClicks: EventSubject<String> = EventSubject.create()

    /**
     * A null userId emits nothing; otherwise the id, converted to Long, goes out on authorClicks.
     */
    override fun onFeedRefreshed(avatarWidgetVm: AvatarWidgetViewModel) {
        avatarWidgetVm.userId?.let {
            authorClicks.onNext(it.toLong())
        }
    }

    override fun onExpandedChanged(wallWidgetVM: WallPostVM, expanded: Boolean) {
        // A new PostLikePresenter is built per call, and the expanded flag is passed straight
        // through as toggleLike's second argument.
        PostLikePresenter(requestTrash(), postsRepository, wallWidgetVM, message).toggleLike(wallWidgetVM.id, expanded)
    }

    override fun onItemClicked(wallWidgetVM: WallPostVM) {
        // Inside the callback the post is put into postsCache before the request is emitted.
        // onNext delivers synchronously, so any observer that reacts at once finds the post
        // already cached. onImageListReset and onCommentButtonClicked run the same flow.
        OpenCommentPresenter(
            { postCode, isPrivate, requestCode ->
                postsCache.put(wallWidgetVM.entityPost)
                permissionRequests.onNext(Triple(postCode, isPrivate, requestCode))
            },
            message
        ).openComment(wallWidgetVM.id, wallWidgetVM.isCommentable)
    }

    override fun onHashTagClicked(wallWidgetVM: WallPostVM, hashTag: String) {
        hashTagClicks.onNext(hashTag)
    }

    override fun onMenuClicked(wallWidgetVM: WallPostVM, dotMenuWidgetVM: DotMenuWidgetVM) {
        // The author name comes from the author LiveData's current value; while that value is
        // null, a null name is passed on.
        PostDotMenuPresenter(
            requestTrash(),
            accountRepository,
            postsRepository,
            dotMenuWidgetVM,
            message
        ).subscribeToNotificationBlock(
            wallWidgetVM.id,
            (wallWidgetVM.authorWidgetVM.authorData.value as AuthorData?)?.name
        )
    }

    override fun onPollVoted(wallWidgetVM: WallPostVM, pollWidgetVM: PollWidgetViewModel, pollOptionId: Long) {
        // Votes off the main thread. Success goes to handlePollVote, which updates the poll
        // widget, and any thrown error goes to handlePollVoteError.
        requestTrash().dispose2(
            postsRepository.votePoll(pollOptionId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe({
                    handlePollVote(this, pollWidgetVM, wallWidgetVM, it)
                }, {
                    handlePollVoteError(this, it)
                })

        )
    }

    override fun onImageListReset(wallWidgetVM: WallPostVM) {
        OpenCommentPresenter(
            { postCode, isPrivate, requestCode ->
                postsCache.put(wallWidgetVM.entityPost)
                permissionRequests.onNext(Triple(postCode, isPrivate, requestCode))
            },
            message
        ).openComment(wallWidgetVM.id, wallWidgetVM.isCommentable)
    }

    override fun onAuthorClicked(wallWidgetVM: WallPostVM, author: AuthorViewModel) {
        authorClicks.onNext(wallWidgetVM.authorWidgetVM.authorId.toLong())
    }

    override fun onMenuOpened(
        activity: Activity,
        wallWidgetVM: WallPostVM,
        dotMenuWidgetVM: DotMenuWidgetVM,
        item: DotMenuItem,
        muted: Boolean?,
        anchor: IntArray
    ) {
        // Report, edit and delete each cover the comment and post variants in one branch. Any
        // other action falls into the empty else and does nothing.
        when (item.action) {
            DotMenuAction.REPORT_COMMENT,
            DotMenuAction.REPORT_POST -> {
                val disposable = ReportPostController(activity, postsRepository, message).reportPost(wallWidgetVM.id)
                requestTrash().dispose2(disposable)
            }

            DotMenuAction.BLOCK_POST_NOTIFICATIONS -> PostMuteController(
                activity,
                requestTrash(),
                postsRepository,
                message
            ).setPostMuted(wallWidgetVM.id, muted)

            DotMenuAction.EDIT_COMMENT,
            DotMenuAction.EDIT_POST -> {
                postsCache.put(wallWidgetVM.entityPost)
                // A null metadataKey is replaced by groupKey and null paragraph text by an empty
                // string. The anchor array is forwarded unchanged.
                editRequests.onNext(
                    EditPostData(
                        wallWidgetVM.id,
                        wallWidgetVM.metadataKey ?: groupKey,
                        wallWidgetVM.paragraphWidgetVM.text ?: "",
                        wallWidgetVM.paragraphWidgetVM.entities,
                        anchor
                    )
                )
            }

            DotMenuAction.DELETE_COMMENT,
            DotMenuAction.DELETE_POST -> {
                // Deletion resolves the post's group key asynchronously. The outcome arrives later
                // through handleDeleteResult.
                deletePost(wallWidgetVM.id, wallWidgetVM.metadataKey ?: "")
            }

            else -> {
            }
        }
    }

    override fun onPollOptionClicked(wallWidgetVM: WallPostVM, pollOptionId: Long) {
        // Emits the poll option id itself on avatarClicks; the post is not used.
        avatarClicks.onNext(pollOptionId)
    }

    override fun onShareClicked(wallWidgetVM: WallPostVM) {
        // Opens comments only when the post has at least one comment. A count of zero does
        // nothing.
        if (wallWidgetVM.socialActionsVM.commentCount > 0) {
            openComments.onNext(wallWidgetVM.id)
        }
    }

    override fun onImageClicked(wallWidgetVM: WallPostVM, allImages: List<PostMedia>, postImageLink: PostImageLink, position: Int) {
        // Three gates in order. For example, if isEmailConfirmationRequired() is true,
        // likesEnabled is true and hasActiveSubscription() is false, the subscription dialog is
        // shown and nothing is dispatched. If isEmailConfirmationRequired() returns false, only
        // the confirm-email dialog appears.
        if (subscriptionVM.isEmailConfirmationRequired()) {
            if (wallWidgetVM.likesEnabled) {
                if (subscriptionVM.hasActiveSubscription()) {
                    dispatchImages(wallWidgetVM.id, wallWidgetVM.socialActionsVM.isVideoReady, allImages, postImageLink, position)
                } else {
                    subscriptionVM.showSubscriptionDialog()
                }
            } else {
                dispatchImages(wallWidgetVM.id, wallWidgetVM.socialActionsVM.isVideoReady, allImages, postImageLink, position)
            }
        } else {
            subscriptionVM.showConfirmEmailDialog()
        }
    }

    override fun onContentClicked(wallWidgetVM: WallPostVM) {
        val socialActionsVM = wallWidgetVM.socialActionsVM
        // Requests a share link through SharePostController. When the callback delivers it, the
        // link is emitted paired with the post.
        SharePostController(requestTrash(), postsRepository, socialActionsVM, message)
            .requestShareLink(wallWidgetVM.id) {
                shareLinks.onNext(Pair(wallWidgetVM, it))
            }
    }

    override fun onAuthorLongClicked(wallWidgetVM: WallPostVM, author: AuthorViewModel) {
        // Posts without a metadataKey emit nothing.
        wallWidgetVM.metadataKey?.let {
            pendingIds.onNext(it)
        }
    }

    override fun onLinkClicked(wallWidgetVM: WallPostVM, linkWidgetVM: BatchCallback) {
        (linkWidgetVM.linkData.value as ExifOrientation?)?.let { linkData ->
            linkData.url?.let { url ->
                if (isDetailView) {
                    // Detail screens always log the detail event. Feed screens log the feed event
                    // only when groupKey is non-empty, with feedType defaulting to FeedType.group.
                    // The link is emitted in either case, but only when both the link data and its
                    // url are non-null.
                    analyticsEventsFacade.postDetailActionButton(wallWidgetVM.id)
                } else if (!isDetailView && groupKey.isNotEmpty()) {
                    analyticsEventsFacade.postFeedActionButton(wallWidgetVM.id, feedType ?: FeedType.group, groupKey)
                }

                linkClicks.onNext(
                    ExternalLink(
                        wallWidgetVM.id,
                        url,
                        wallWidgetVM.sponsored
                    )
                )
            }
        }
    }

    /**
     * Uses the same analytics rule as onLinkClicked. When the button data is null, neither
     * analytics nor buttonClicks fires.
     */
    override fun onButtonClicked(wallWidgetVM: WallPostVM, buttonWidgetVM: ButtonWidgetVM) {
        (buttonWidgetVM.buttonData.value as ButtonData?)?.let { data ->
            if (isDetailView) {
                analyticsEventsFacade.postDetailActionButton(wallWidgetVM.id)
            } else if (!isDetailView && groupKey.isNotEmpty()) {
                analyticsEventsFacade.postFeedActionButton(wallWidgetVM.id, feedType ?: FeedType.group, groupKey)
            }
            buttonClicks.onNext(Triple(wallWidgetVM.id, wallWidgetVM.sponsored, data))
        }
    }

    override fun onCommentButtonClicked(wallWidgetVM: WallPostVM) {
        OpenCommentPresenter(
            { postCode, isPrivate, requestCode ->
                postsCache.put(wallWidgetVM.entityPost)
                permissionRequests.onNext(Triple(postCode, isPrivate, requestCode))
            },
            message
        ).openComment(wallWidgetVM.id, wallWidgetVM.isCommentable)
    }

    // A link with its own URL opens in the gallery; otherwise images, then a GIF, then a video are opened.
    fun dispatchImages(
        postId: String,
        isVideoReady: Boolean,
        allImages: List<PostMedia>,
        link: PostImageLink,
        position: Int
    ) {
        // Example: url is null, allImages is [GIF g, IMAGE a, IMAGE b] and position is 2.
        // imageClicks gets ([a.url, b.url], 2), and the GIF is ignored because images win. The
        // position is forwarded exactly as the caller supplied it.
        if (link.url.isNullOrEmpty()) {
            val images = allImages.filter { it.type == MediaType2.IMAGE }
                .map { it.url }

            val gifs = allImages.filter { it.type == MediaType2.GIF }
            val videos = allImages.filter { it.type == MediaType2.VIDEO }

            if (images.isNotEmpty()) {
                imageClicks.onNext(Pair(ArrayList(images), position))
            } else if (gifs.isNotEmpty()) {
                // Only the first GIF is opened, and only when the media list has no images.
                replyRequests.onNext(gifs[0].url)
            } else if (videos.isNotEmpty()) {
                // Only the first video is used. It goes out with the post id, the media's own id,
                // its ad-check flag and isVideoReady. If all three lists are empty, nothing is
                // emitted.
                videos[0].apply {
                    buttonClicksSubject.onNext(
                        VideoOpenData(
                            postId,
                            id,
                            isCheckForAd,
                            isVideoReady
                        )
                    )
                }
            }
        } else {
            // A non-empty link url bypasses allImages entirely.
            galleryEvents.setValue(link)
        }
    }

    /**
     * The repository result is handled on the main thread, which matters because
     * handleDeleteResult emits on replyClicks there.
     */
    fun deletePost(postId: String, metadataKey: String) {
        requestTrash().dispose2(
            postsRepository.getPostGroupKey(postId, metadataKey)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe {
                    handleDeleteResult(this, it)
                }
        )
    }

    /**
     * with(handler) resolves message and replyClicks on the handler passed in, which every caller
     * here passes as this. A Left error becomes an ERROR comment message through postValue. A
     * Right value, the resolved string, is emitted on replyClicks.
     */
    internal fun handleDeleteResult(handler: WallActionsHandler, result: Result<BasicError, String>) = with(handler) {
        result.fold({
            // postDeleteError
            message.postValue(MessagePipe.CommentMessage.ERROR(it))
        }, {
            // postDeleted
            replyClicks.onNext(it)
        })
    }

    /**
     * handleResult receives the message pipe. Its block takes the vote response, applies it to the
     * poll widget, then announces the vote for this post on the global EventBus.
     */
    private fun handlePollVote(handler: WallActionsHandler, pollWidgetVM: PollWidgetViewModel, wallWidgetVM: WallPostVM, result: Result<BasicError, PollVoteResponseDto>) = with(handler) {
        result.handleResult(message) {
            pollWidgetVM.applyVoteResponse(it)
            EventBus.instance.post(PollVotedEvent(wallWidgetVM.id))
        }
    }

    /**
     * Thrown errors from the vote stream are passed to postError together with the shared message
     * LiveData.
     */
    private fun handlePollVoteError(handler: WallActionsHandler, error: Throwable) = with(handler) {
        postError(message, error)
    }
}

/**
 * Exposes getAuthorId() as a property; onAuthorClicked converts it to Long.
 */
private val AuthorViewModel.authorId: String
    get() = getAuthorId()

/**
 * Exposes checkForAd for the VideoOpenData built in dispatchImages.
 */
private val PostMedia.isCheckForAd: Boolean
    get() = checkForAd
