/*
 * Turns the posts a repository emits into a LiveData list of feed items and keeps a loading state
 * beside it. Callers start the repository streams with subscribeStreams, then ask for posts
 * through loadPosts, loadUserPosts or loadNextPage. Results come back only through the
 * observePosts stream, where a replaced list rebuilds every item and resets loading to NONE.
 * Single posts can be refetched, patched in place or removed. Each stream and request subscription
 * goes into one public CompositeDisposable, which the owner clears.
 */
package app.group

import androidx.lifecycle.MutableLiveData
import feed.FeedItem
import haptics.HapticFeedback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import app.paging.ListState
import app.feed.posts.PostRepository2
import app.feed.posts.WallPost
import progress.LoadingPlaceholder
import core.kernel.Result
import app.post.model.PostLoadState
import app.subscription.SubscriptionState
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import app.wall.WallController
import app.wall.WallPostVM
import app.wall.populateWallPost

class PostFeedViewModel internal constructor(
        private val postsRepository: PostRepository2,
        private val groupKey: String,
        private val heptic: HapticFeedback,
        private val feedController: WallController,
        private val subscriptionRepository: SubscriptionState,
        private val postDetailColor: Int,
        private val hashTagColor: Int,
        private var group: Group?,
        private val messagePipe: MessagePipe,
        private val isOwnAccount: Boolean) {

    /**
     * Public so the owner can clear it when the screen goes away; each stream and request started
     * here is added to it.
     */
    val disposables: CompositeDisposable = CompositeDisposable()
    val posts: MutableLiveData<List<FeedItem>> = MutableLiveData()
    /**
     * NONE is the only state in which loadNextPage will start a request.
     */
    val loadingState: MutableLiveData<PostLoadState> = MutableLiveData()

    val currentPosts: List<FeedItem>
        get() = posts.value ?: emptyList()

    /**
     * Hashtag only when the current group is a hash key; a null group counts as a plain group
     * feed.
     */
    val feedType: FeedType
        get() {
            return group?.let {
                if (it.isHashKey) {
                    FeedType.hashtag
                } else {
                    FeedType.group
                }
            } ?: FeedType.group
        }

    /**
     * Both streams are read on io and delivered on the main thread, which the setValue calls in
     * setPosts and setLoadingState need.
     */
    fun subscribeStreams() {
        disposables.add(postsRepository.observePosts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a full replacement rebuilds the list; other ListState kinds are
                    // ignored, and the loading state is left as it was for them.
                    if (it is ListState.Replaced) {
                        showPosts(it)
                        setLoadingState(PostLoadState.NONE)
                    }
                }, {
                    // On error the loading state also returns to NONE, so loadNextPage can pass
                    // its guard again.
                    messagePipe.showThrowable(it)
                    setLoadingState(PostLoadState.NONE)
                }))
        // A failure of the error stream itself is wrapped in BasicError, so both paths reach
        // showError.
        disposables.add(postsRepository.observeError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messagePipe.showError(it) }, { messagePipe.showError(BasicError(it)) })
        )
    }

    /**
     * Rebuilds every item from the replaced list, so any LoadingItem placeholder added by
     * loadNextPage is dropped here.
     */
    fun showPosts(posts: ListState.Replaced<WallPost>) {
        setPosts(posts.items
                .map {
                    // The second argument is the post's sponsored flag via wallData;
                    // populateWallPost then fills the view model from the theme colors, the
                    // current subscription state and shouldShowHeader.
                    FeedItem.WallItem(WallPostVM(it.id, it.metadata.wallData(), heptic, feedController)).apply {
                        this.wallPostVM.run {
                            populateWallPost(postDetailColor, it, subscriptionRepository.isSubscribed(), hashTagColor, shouldShowHeader(), true)
                        }
                    }
                }
                .toMutableList())
    }

    fun isGroupEnabled() = group?.onefeed ?: false

    /**
     * The group passed in replaces the stored one, so feedType, isGroupEnabled and
     * shouldShowHeader follow it from here on.
     */
    fun loadPosts(sortType: SortType, page: Int, group: Group) {
        val groupKey = group.key
        this.group = group
        setLoadingState(PostLoadState.LOADING)
        // Branch order matters: the constructor key is tested for a hash key first, then onefeed,
        // then a normal wall. Example: a constructor key that is not a hash key with group.onefeed
        // true calls getOneFeed, and sortType and page are not used.
        when {
            Group.isHashKey(this.groupKey) -> {
                // With no group key no request starts, so loading goes straight back to NONE.
                groupKey?.let { disposables.add(postsRepository.getPostsWithHashtag(it)) } ?: setLoadingState(PostLoadState.NONE)
            }
            group.onefeed -> {
                disposables.add(postsRepository.getOneFeed())
            }
            else -> {
                groupKey?.let {
                    disposables.add(postsRepository
                            .getWallPosts(it, sortType.value, "", page))
                } ?: setLoadingState(PostLoadState.NONE)
            }
        }
    }

    fun loadUserPosts(userId: String, page: Int) {
        disposables.add(postsRepository.getUserPosts(userId, page))
    }

    /**
     * Skipped while any load is running or when the repository reports no more posts, which keeps
     * one page request in flight at a time.
     */
    fun loadNextPage() {
        if (loadingState.value == PostLoadState.NONE && postsRepository.hasMorePosts()) {
            setLoadingState(PostLoadState.LOADING_NEXT_PAGE)
            postsRepository.refreshPosts()
            // Filter out progress bar.
            val copy = currentPosts.filter { it !is FeedItem.LoadingItem }.toMutableList()
            // Re-add to the bottom of the list.
            copy.add(FeedItem.LoadingItem(LoadingPlaceholder()))
            // The old placeholder was filtered out first, so exactly one LoadingItem sits at the
            // end; the next Replaced emission rebuilds the list without it and resets loading to
            // NONE.
            setPosts(copy)
        }
    }

    fun reloadPost(postId: String) {
        // Only posts already in the list are refetched; postId must be numeric, since toLong
        // throws NumberFormatException otherwise.
        currentPosts.firstOrNull({ it.id == postId })?.run {
            val postDisposable = postsRepository.getPostByNumericId(postId.toLong()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ subscribePost(postId, it) }, { messagePipe.showThrowable(it) })
            disposables.add(postDisposable)
        }
    }

    private fun subscribePost(postId: String, wallPost: Result<BasicError, WallPost>) {
        // An error result goes to the message pipe; a success patches the matching item through
        // updatePost.
        wallPost.fold({ messagePipe.showError(it) }, { postRaw ->
            updatePost(postId, postRaw)
        })
    }

    /**
     * Only the first WallItem with that id is matched; if none matches, the filter keeps every
     * item and the same contents are posted again.
     */
    fun removePost(postId: String) {
        val currentPosts = currentPosts
        val postToRemove = currentPosts.filterIsInstance<FeedItem.WallItem>().firstOrNull { it.id == postId }
        setPosts(currentPosts.filter { it != postToRemove })
    }

    /**
     * setValue must run on the main thread.
     */
    fun setPosts(posts: List<FeedItem>) {
        this.posts.setValue(posts)
    }

    fun setLoadingState(loading: PostLoadState) {
        loadingState.setValue(loading)
    }

    /**
     * Example: a group without onefeed that is not a hash key, on a wall that is not the user's
     * own, gives false; any one of the three conditions gives true.
     */
    fun shouldShowHeader() = isGroupEnabled() || feedType == FeedType.hashtag || isOwnAccount

    /**
     * Refills the existing item's view model in place; the posts LiveData itself is not set again.
     */
    fun updatePost(postId: String, postRaw: WallPost) {
        currentPosts.filterIsInstance<FeedItem.WallItem>().firstOrNull { it.id == postId }?.run {
            this.wallPostVM?.run {
                populateWallPost(postDetailColor, postRaw, subscriptionRepository.isSubscribed(), hashTagColor, shouldShowHeader(), true)
            }
        }
    }

    /**
     * Applies the flag to the image list of each wall item; loading placeholders are skipped.
     */
    fun setAllPostsFlag(flag: Boolean) {
        currentPosts.filterIsInstance<FeedItem.WallItem>().forEach {
            it.wallPostVM.imageListWidgetVM.setFlag(flag)
        }
    }
}

/**
 * The repository hands back no disposable when it starts no request.
 */
private fun CompositeDisposable.add(disposable: io.reactivex.disposables.Disposable?): Boolean =
        disposable?.let { add(it) } ?: false

/**
 * Supplies the sponsored flag that showPosts passes into each WallPostVM.
 */
private fun app.feed.posts.PostMetadata.wallData(): Boolean = sponsored
