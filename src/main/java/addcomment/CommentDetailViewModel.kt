/*
 * Backs a post's detail screen: it turns list responses from the comments service into feed items
 * (a header for the post, comment rows and load-more rows) and publishes them through
 * commentsState, along with loading, title, extra and message state. startObserving subscribes to
 * the service's element, loading and error streams and to the in-app event hub, delivering results
 * on the main thread. stopObserving drops those subscriptions, so the screen pairs the two calls
 * across its lifecycle. Loads are started by loadMoreIfNeeded, loadComments or a PostRefreshEvent
 * on the global bus. A comment event from the hub is kept in currentEvent until the next list
 * arrives, and the commenting bar is reached through CommentInputListener and the
 * commentTextSubject and commentInputVisible subjects.
 */
package addcomment

import app.account.AccountApi
import app.actionbar.ActionBarSettings
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import cache.PostCache
import app.comments.widget.CommentViewModel as CommentWidgetController
import app.comments.widget.LoadMoreState
import app.comments.widget.LoadMoreViewModel
import app.comments.widget.NextCommentsController
import app.comments.widget.NextCommentsVM
import app.comments.widget.NextRepliesController
import app.comments.widget.NextRepliesVM
import app.comments.widget.RepliesController
import app.comments2.CommentListItem
import app.comments2.CommentsElementsResponse
import app.comments2.CommentsService
import ui.style.contextComponent
import app.disposable.DisposableOwner
import events.EventBus
import events.PostRefreshEvent
import events.SingleUseEvent
import app.ext.liveDataWithDefault
import feed2.FeedItem
import haptics.HapticFeedback
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.links.WallActionsHandler
import messaging.MessagePipe
import app.feed.posts.PostRepository2
import app.feed.posts.WallPost
import app.subscription.SubscriptionState as SubscriptionRepository
import app.subscription3.SubscriptionDialogs
import uk.co.valroro.analytics.AnalyticsEventsFacade
import app.wall.populateWallPost
import app.wall.WallPostVM

/**
 * Serves as the message pipe, disposable owner and comment callbacks for its own widgets. The post
 * id, comment type and optional commentId fixed at construction decide what is loaded.
 */
class CommentDetailViewModel(
    private val context: Application,
    private val analyticsEventsFacade: AnalyticsEventsFacade,
    private val postCache: PostCache,
    private val heptic: HapticFeedback,
    private val discipleEventBus: InAppEventHub,
    private val postsRepository: PostRepository2,
    private val accountRepository: AccountApi,
    private val commentsRepositoryV2: CommentsService,
    private val subscriptionRepository: SubscriptionRepository,
    private val postId: Long,
    private val hashTagColor: Int,
    private val threadedCommentEnabled: Boolean,
    private val commentType: CommentType,
    title: String?,
    private val commentId: String?,
    private val badgesEnabled: Boolean,
    private val subscriptionVM: SubscriptionDialogs) : ViewModel(), MessagePipe, DisposableOwner, CommentCallbacks {

    /**
     * Holds the subscriptions made by startObserving and the disposable of every fetch started by
     * the loaders and callbacks below.
     */
    override val trash = CompositeDisposable()

    /**
     * Holds only the PostRefreshEvent subscription from init and is disposed only in onCleared, so
     * it stays active for the whole ViewModel rather than between startObserving and
     * stopObserving.
     */
    private val refreshTrash = CompositeDisposable()

    override val message = MutableLiveData<MessagePipe.CommentMessage>()

    /**
     * Emits comment ids: the id of a new top-level or updated comment once the next list arrives,
     * and the id of a comment highlighted through onHighlightChanged.
     */
    val commentTextSubject = PublishSubject.create<String>()

    /**
     * Emits true when the post's image list is reset, asking the screen to show the comment input.
     */
    val commentInputVisible = PublishSubject.create<Boolean>()

    val commentsState = MutableLiveData<UIReadyListData>()

    /**
     * Each new list value yields a one-time event carrying that list's highlightId, which may be
     * null.
     */
    val errorMessage = commentsState.map { data -> SingleUseEvent(data.highlightId) }

    /**
     * Set to true before some loads start and then follows the values of the service's
     * isCommentingEnabled stream; loadMoreIfNeeded reads it to avoid starting a second load.
     */
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Typed Any but written only with Booleans here: the post's isCommentable flag from
     * createPostItem, or true for articles. isExtraStateLoading tests it against true.
     */
    val extraState = MutableLiveData<Any>()

    /**
     * Starts with the title passed in and is replaced by the post's own title once the post header
     * is built.
     */
    val titleState = liveDataWithDefault(ActionBarSettings.FACTORY.forTitle(title))
    val subscriptionState = subscriptionVM.dialogs

    // VM region
    val wallWidget = object : WallActionsHandler(analyticsEventsFacade,
            postCache,
            subscriptionVM,
            message,
            { this },
            postsRepository,
            accountRepository, isDetailView = true, null, "") {

        // Shows the comment input again when the post's image list is reset.
        override fun onImageListReset(wallWidgetVM: WallPostVM) {
            commentInputVisible.onNext(true)
        }

        // Does nothing here, so tapping the post's comment button has no effect on this screen.
        override fun onCommentButtonClicked(wallWidgetVM: WallPostVM) {
        }
    }

    /**
     * The single post widget for this screen: createPostItem fills it for the header, and its
     * likes and commenting states are copied into every comment row.
     */
    private val postWidgetVM = WallPostVM(postId.toString(), false, heptic, wallWidget)

    /**
     * Built with the post widget's likes state and with this ViewModel in both of the last two
     * argument slots.
     */
    internal val commentsWidgetVM = CommentWidgetPresenter(
            commentsRepositoryV2,
            accountRepository,
            subscriptionVM,
            postWidgetVM.isLikesEnabled(),
            this,
            this)

    /**
     * Backs the previous-comments loader row; each request adds its fetch's disposable to trash,
     * as the two callbacks below also do.
     */
    private val previousCommentsCallback = object : RepliesController {
        override fun onLoadMore(previousCommentsWidgetVM: LoadMoreViewModel) {
            trash.add(commentsRepositoryV2.fetchCommentsFeed())
        }
    }

    private val nextCommentsCallback = object : NextCommentsController {
        override fun onLoadMoreComments(nextCommentsWidgetVM: NextCommentsVM) {
            trash.add(commentsRepositoryV2.fetchNewerComments())
        }
    }

    /**
     * Passes the row's commentId and nextPageUrl so that the next page of replies in that thread
     * is fetched.
     */
    private val nextRepliesCallback = object : NextRepliesController {
        override fun onLoadMoreReplies(nextRepliesWidgetVM: NextRepliesVM) {
            trash.add(commentsRepositoryV2.fetchNextReplies(nextRepliesWidgetVM.commentId, nextRepliesWidgetVM.nextPageUrl))
        }
    }
    // endregion VM

    private var listener: CommentInputListener? = null
    /**
     * The latest comment event from the hub, held until onCommentsLoaded consumes it and clears it
     * on the next list.
     */
    var currentEvent: InAppEvent? = null

    init {
        // Any PostRefreshEvent on the global bus reloads the comments, with a forced refresh for
        // posts.
        refreshTrash.add(EventBus.instance
                .eventsOfType(PostRefreshEvent::class.java)
                .subscribe { event -> onUploadRequested(event) })
    }

    override fun onCleared() {
        refreshTrash.dispose()
        super.onCleared()
    }

    /**
     * Maps each response element to a feed item and keeps the response's order. The post becomes
     * the header, comments become rows, and loader elements become load-more rows with their
     * loading state reset.
     */
    private fun onCommentsLoaded(response: CommentsElementsResponse) {
        val list = ArrayList<FeedItem>()
        for (element in response.list) {
            val item = when(element) {
                is CommentListItem.PostItem -> {
                    createPostItem(element.post)
                }
                is CommentListItem.CommentItem -> {
                    createCommentItem(element).apply {
                        // The cast holds because createCommentItem always returns a
                        // FeedItem.CommentItem; the comment whose id equals highlightId is shown
                        // with its like progress on.
                        if (id == response.highlightId) (this as FeedItem.CommentItem).commentData.setLikeProgress(true)
                    }
                }
                is CommentListItem.NextRepliesLoaderItem -> {
                    FeedItem.NextRepliesItem(NextRepliesVM(nextRepliesCallback, element.elementsCount, element.commentId, element.nextPage)
                            .apply { resetLoading() })
                }
                is CommentListItem.NextLoaderItem -> {
                    FeedItem.NextCommentsItem(NextCommentsVM(nextCommentsCallback, element.elementsCount).apply { resetLoading() })
                }
                is CommentListItem.PrevLoaderItem -> {
                    FeedItem.PreviousCommentsItem(LoadMoreViewModel(previousCommentsCallback, element.elementsCount).apply { resetLoading() })
                }
            }
            list.add(item)
        }
        // setValue is allowed here because startObserving delivers responses on the main thread.
        commentsState.setValue(UIReadyListData(list, response.highlightId))
        // Emit the id of the comment created or updated by the pending event, then forget the event
        currentEvent?.let {
            if (it is InAppEvent.NewComment) {
                // Only top-level comments are announced; a new reply, which has a replyToId, is
                // not.
                if (it.comment.replyToId == null) {
                    commentTextSubject.onNext(it.comment.id)
                }
            } else if (it is InAppEvent.UpdateComment) {
                commentTextSubject.onNext(it.comment.id)
            }
        }
        // Cleared after every list, whether or not an id was emitted, so an event is acted on at
        // most once.
        currentEvent = null
    }

    private fun onLoadingChanged(loading: Boolean?) {
        loadingState.setValue(loading)
    }

    private fun onErrorMessage(error: String) {
        message.postValue(MessagePipe.CommentMessage.Text(error))
    }

    /**
     * Stores the event for onCommentsLoaded and asks the service to save or update the comment.
     */
    private fun onCommentEvent(event: InAppEvent) {
        if (event is InAppEvent.NewComment) {
            currentEvent = event
            if (postId.toString() == event.postId) {
                // A comment whose attachments are still uploading is not saved here; the user only
                // gets a notice that it will appear shortly.
                if (event.hasLazyAttachments) {
                    message.postValue(MessagePipe.CommentMessage.Text(context.getString(uk.co.valroro.dadaf.R.string.comment_uploading_shortly)))
                } else {
                    commentsRepositoryV2.saveComment(event.comment)
                }
            }
        } else if (event is InAppEvent.UpdateComment) {
            currentEvent = event
            // An update is passed on without comparing the event's post with this screen's postId.
            commentsRepositoryV2.updateComment(event.comment)
        }
    }

    private fun onUploadRequested(event: PostRefreshEvent) {
        loadComments()
    }

    /**
     * Wraps the comment in a row widget bound with its paging state, indent level and the post's
     * likes and commenting flags.
     */
    fun createCommentItem(commentElement: CommentListItem.CommentItem): FeedItem {
        val comment = commentElement.comment
        // The reply count, capped at 10, is used only when prevPageCount is 0; otherwise
        // prevPageCount is used. For example, 25 replies with prevPageCount 0 give 10, while
        // prevPageCount 3 gives 3.
        val maxAuthors = Math.min(comment.commentMetadata.repliesCount, 10)
        val authorsCount = if (commentElement.prevPageCount == 0) maxAuthors else commentElement.prevPageCount
        // Only two levels exist: 0 for top-level comments and 1 for any reply.
        val level = if (comment.replyToId == null) 0 else 1
        return CommentWidgetController(
                context,
                comment.id,
                heptic,
                hashTagColor,
                false,
                commentsWidgetVM).apply {
                        // Replies are offered only when the post allows comments and threading is
                        // enabled; both must be true.
                        bindComment(comment,
                                commentElement.prevPage,
                                authorsCount,
                                commentElement.allRepliesLoaded,
                                level,
                                postWidgetVM.socialActionsVM.getLikesState(),
                                postWidgetVM.socialActionsVM.isCommentsEnabled() and threadedCommentEnabled,
                                badgesEnabled) }
                .let { FeedItem.CommentItem(it) }
    }

    /**
     * Forwards to the attached input listener; nothing happens if no listener is set.
     */
    override fun onCommentSent(text: String?, commentId: Long, userId: Long, author: String) {
        listener?.onCommentSent(text, commentId, userId, author)
    }

    override fun onCommentSentReply(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>) {
        listener?.onReplySent(text, commentId, commentText, mentions)
    }

    /**
     * Fills the shared postWidgetVM with the post and returns it as the header item, so the same
     * widget backs every list's header.
     */
    fun createPostItem(post: WallPost): FeedItem {
        val f2 = context.contextComponent().resolve("post_detail")
        postWidgetVM.populateWallPost(
                f2,
                post,
                subscriptionRepository.isSubscribed(),
                hashTagColor,
                true,
                true,
                true, true)
        // postValue is used because this may run off the main thread. A commentable post lets the
        // screen show its commenting bar.
        extraState.postValue(post.metadata.isCommentable)
        // Uses postValue like the line above, replacing the initial title with the post's title.
        titleState.postValue(ActionBarSettings.FACTORY.forTitle(postWidgetVM.postTitle))
        return FeedItem.HeaderItem(postWidgetVM)
    }

    /** The comment is deleted on the server already: it and its replies leave the list. */
    override fun onDeleteComment(comment: CommentWidgetController) {
        commentsRepositoryV2.clearHighlight(comment.id)
    }

    /**
     * Disposes the comments widget after clear(); refresh calls this while the screen is paused.
     */
    fun stopObserving() {
        clear()
        commentsWidgetVM.dispose()
    }

    /**
     * The service streams are subscribed on the io scheduler and delivered on the main thread so
     * that the LiveData setValue calls are legal, while hub events are only moved to the main
     * thread. The detail-view analytics event is sent on every call.
     */
    fun startObserving() {
        trash.addAll(
                commentsRepositoryV2.loadElements().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { response -> onCommentsLoaded(response) },
                commentsRepositoryV2.isCommentingEnabled.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { loading -> onLoadingChanged(loading) },
                commentsRepositoryV2.onError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { error -> onErrorMessage(error) },
                discipleEventBus.events.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { event -> onCommentEvent(event) })
        analyticsEventsFacade.postDetailView(postId.toString())
    }

    override fun onEditComment(comment: CommentWidgetController) {
        // Shows the replies loader first. The fetch then continues from nextRepliesUrl when one is
        // known; otherwise it loads the comment's replies from the start.
        comment.setRepliesState(LoadMoreState.LOADER)
        val disposable = if (comment.nextRepliesUrl != null) {
            commentsRepositoryV2.fetchRepliesPage(comment.id, comment.nextRepliesUrl!!)
        } else {
            commentsRepositoryV2.fetchCommentReplies(comment.id)
        }
        trash.add(disposable)
    }

    /**
     * Loads the comments when the list holds at most one item and nothing is loading yet.
     * */
    fun loadMoreIfNeeded() {
        // A list holding only the post header has size 1 and still loads, while two or more items
        // stop here; no list yet counts as 0.
        if ((commentsState.value?.comments?.size ?: 0) > 1) return
        if (loadingState.value == true) return // evade double load
        when (commentType) {
            CommentType.POST -> {
                if (commentId != null) {
                    // Only the single-comment path marks loading itself before fetching that
                    // comment.
                    loadingState.value = true
                    trash.add(commentsRepositoryV2.fetchComment(postId.toString(), commentId))
                } else {
                    trash.add(commentsRepositoryV2.refreshPostComments(postId.toString(), forceRefresh = false))
                }
            }
            CommentType.ARTICLE -> {
                trash.add(commentsRepositoryV2.fetchPostComments(postId.toString()))
                // Articles set extraState to true, which isExtraStateLoading then reports.
                extraState.postValue(true)
            }
            else -> { }
        }
    }

    /**
     * Reloads the comments, forcing the refresh for posts.
     */
    fun loadComments() {
        // Set without checking the current value, unlike loadMoreIfNeeded, so a reload runs even
        // while another load is in progress.
        loadingState.value = true
        trash.add(when (commentType) {
            CommentType.POST -> commentsRepositoryV2.refreshPostComments(postId.toString(), forceRefresh = true)
            CommentType.ARTICLE -> commentsRepositoryV2.fetchPostComments(postId.toString())
        })
    }

    fun setListener(listener: CommentInputListener?) {
        this.listener = listener
    }

    override fun threadPostId(): Long {
        return postId
    }

    override fun isExtraStateLoading(): Boolean {
        // True only when extraState holds the Boolean true; null or any other value gives false.
        return extraState.value == true
    }

    /**
     * Shows progress on the comment whose id matches altId only while it is highlighted, hides it
     * on every other comment row, and emits that id for the input. Non-comment items are skipped.
     */
    override fun onHighlightChanged(altId: String?, isHighlighted: Boolean) {
        val comments = commentsState.value?.comments ?: emptyList()
        comments.map { it as? FeedItem.CommentItem }
                .filterNotNull()
                .map {
                    it.commentData.setProgressVisible(altId == it.commentData.id && isHighlighted)
                    if (altId == it.commentData.id && isHighlighted) {
                        commentTextSubject.onNext(altId!!)
                    }
                }
    }

    /** The post's actions, under the name the screen hands to its link navigator. */
    val feedController: WallActionsHandler
        get() = wallWidget

    /** Stops observing while the screen is paused; [subscribe] starts again. */
    fun refresh() = stopObserving()

    /**
     * Restarts the subscriptions that refresh stopped.
     */
    fun subscribe() = startObserving()

    /** Points the commenting bar at the comment being edited. */
    fun startEditing(commentId: String?, isHighlighted: Boolean) = onHighlightChanged(commentId, isHighlighted)

}

/** Likes on the post can be given: the comments' likes follow it. */
private fun WallPostVM.isLikesEnabled(): Boolean = socialActionsVM.getLikesState()
