/*
 * Loads feed, wall, hashtag, user and single posts from the posts API. It marks each batch with
 * the viewer's likes and poll votes and sets author badges, then publishes list pages through a
 * shared paging state that callers observe. List loads go through buildPostsResponse, which
 * converts on the IO scheduler, merges in posts from the uploaded-post store for some list kinds,
 * and replaces or appends items in a paging manager; failures go to a separate error stream.
 * Single-post actions return Observables of Result, and some re-fetch the post afterwards so the
 * caller gets a freshly converted and cached copy.
 */
package app.feed.posts

import app.dto.mapper.DtoMapper
import app.dto.mapper.PostMapper
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import app.posts.PostsApi
import cache.PostCache
import core.kernel.Result
import core.kernel.flatMap
import core.kernel.mapRightValue
import core.kernel.toBasicError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.identity.Report as ReportReason
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto

/**
 * One shared paging state serves every list load, so each new list request replaces what the
 * previous one stored, and next-page calls continue from the URL the last load left there.
 */
class PostRepository(
    private val postsService: PostsApi,
    private val postsCache: PostCache,
    selectImage: (imageVersions: ImageVersions2, aspect: Float) -> ImageVersion2,
    private val discipleEventBus: InAppEventHub,
    private val postUploadedRepository: PostFeedStore
) : PostRepository2 {

    /**
     * Backs observePosts and hasMorePosts; buildPostsResponse writes here unless it is given a
     * private manager.
     */
    private val endlessManager: EndlessManager<WallPost> = PagedListState()
    /**
     * A PublishSubject does not replay, so observers that subscribe after a failure never receive
     * that error.
     */
    private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()
    private val postConverter = PostMapper(selectImage)

    /**
     * Always maps the response to Success with its flag; a failure can only come from the upstream
     * Result.
     */
    private object NotificationBlockMapper {
        operator fun invoke(notificationBlockResponseDto: NotificationBlockResponseDto): Result<BasicError, Boolean> =
            Result.Success(notificationBlockResponseDto.postNotificationBlock)
    }

    private object ReportMapper {
        operator fun invoke(reportResponseDto: ReportResponseDto): Result<BasicError, ReportReason> =
            Result.Success(DtoMapper.toReport(reportResponseDto.report))
    }

    private object ShareLinkMapper {
        operator fun invoke(postShareLinkResponseDto: PostShareLinkResponseDto): Result<BasicError, ShareLink> =
            Result.Success(DtoMapper.toShareLink(postShareLinkResponseDto.postShareLink))
    }

    /**
     * Wraps the error in a one-item Observable, so inside flatMap a failed call yields a single
     * Failure instead of a follow-up fetch.
     */
    private object LikeErrorMapper {
        operator fun invoke(basicError: BasicError): Observable<Result<BasicError, WallPost>> =
            Observable.just(Result.Failure(basicError))
    }

    /**
     * Behaves the same as LikeErrorMapper; getPostById uses it.
     */
    private object UnlikeErrorMapper {
        operator fun invoke(basicError: BasicError): Observable<Result<BasicError, WallPost>> =
            Observable.just(Result.Failure(basicError))
    }

    /**
     * Calls hidePost and, on success, chains into fetchPost, so the result is the post fetched and
     * cached again; on failure the API error comes back as one Failure.
     */
    override fun deletePost(postId: String): Observable<Result<BasicError, WallPost>> =
        postsService.hidePost(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { it.foldTo(LikeErrorMapper::invoke) { fetchPost(postId) } }

    override fun observePosts(): Observable<ListState<WallPost>> = endlessManager.observeState()

    override fun observeError(): Observable<BasicError> = errorSubject

    /**
     * True while the shared state holds a next-page URL; it turns false once a page arrives with
     * no next link.
     */
    override fun hasMorePosts(): Boolean = endlessManager.nextPageUrl() != null

    /**
     * Appends the next page to the shared list rather than reloading from the start, and does
     * nothing when there is no next-page URL.
     */
    override fun refreshPosts() {
        fetchNextPage(endlessManager)
    }

    /**
     * Success carries back the given post id, because the response body is not read.
     */
    override fun deletePostNotificationBlock(postId: String): Observable<Result<BasicError, String>> =
        postsService.deletePostNotificationBlock(postId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { it.flatMap { Result.Success(postId) } }

    /**
     * The numeric id is sent as a string, and the API result is passed through unconverted.
     */
    override fun votePoll(questionId: Long): Observable<Result<BasicError, PollVoteResponseDto>> =
        postsService.votePoll(questionId.toString())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * A positive size takes the minimum-count path; zero or a negative size loads one page
     * straight into the shared list, replacing it.
     */
    override fun getWallPosts(wall: String, sortType: String, assetType: String, size: Int): Disposable {
        return if (size > 0) {
            loadWallPartial(wall, sortType, assetType, size)
        } else {
            buildPostsResponse(
                postsService.getWallPosts(wall, sortType, assetType),
                append = false,
                sortType = sortType,
                wall = wall
            )
        }
    }

    /**
     * Calls the delete endpoint. Only on success does it publish a DeletePost event with the group
     * key, remove the post from the cache and return the id; a failure skips both side effects.
     */
    override fun getPostGroupKey(
        postId: String,
        groupKey: String
    ): Observable<Result<BasicError, String>> =
        postsService.deletePost(postId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { either ->
                either.mapRightValue {
                    discipleEventBus.publish(InAppEvent.DeletePost(postId, groupKey))
                    postsCache.remove(postId)
                    postId
                }
            }

    override fun reportPost(
        reason: String,
        postId: String
    ): Observable<Result<BasicError, ReportReason>> =
        postsService.reportPost(ReportRequestDto(reason, postId))
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { it.flatMap(ReportMapper::invoke) }

    /**
     * Replaces the shared list with the first hashtag page; no uploaded-post merge applies,
     * because no wall, user or feed flag is passed.
     */
    override fun getPostsWithHashtag(text: String): Disposable =
        buildPostsResponse(postsService.getPostsWithHashtag(text), append = false)

    /**
     * Runs on the caller's thread, and the marking and badge lookups inside make blocking service
     * calls before the post is cached.
     */
    override fun insertPost(post: PostDto) {
        convertAndCache(post)
    }

    /**
     * Calls restorePost and, on success, returns the given id unchanged.
     */
    override fun getPostUrl(postId: String): Observable<Result<BasicError, String>> =
        postsService.restorePost(postId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { it.flatMap { Result.Success(postId) } }

    /**
     * oneFeed makes buildPostsResponse merge the uploaded-post store's posts into this page.
     */
    override fun getOneFeed(): Disposable =
        buildPostsResponse(postsService.getOneFeed(), append = false, oneFeed = true)

    override fun getPostNotificationBlock(postId: String): Observable<Result<BasicError, Boolean>> =
        postsService.getPostNotificationBlock(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it.flatMap(NotificationBlockMapper::invoke) }

    /**
     * userId is not passed to buildPostsResponse here, so the author merge is not applied.
     */
    override fun getUserPosts(userId: String, limit: Int?): Disposable =
        buildPostsResponse(postsService.getUserPosts(userId, limit), append = false)

    override fun createShareLink(postId: String): Observable<Result<BasicError, ShareLink>> =
        postsService.getPostShareLink(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it.flatMap(ShareLinkMapper::invoke) }

    /**
     * Calls the likes endpoint, ignores its payload on success and fetches the full post, so the
     * caller gets a converted and cached WallPost.
     */
    override fun getPostById(postId: String): Observable<Result<BasicError, WallPost>> =
        postsService.getPostLikes(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { it.foldTo(UnlikeErrorMapper::invoke) { fetchPost(postId) } }

    private fun loadWallPartial(
        wall: String,
        sortType: String,
        assetType: String,
        size: Int
    ): Disposable {
        // A private paging state lets pages build up without showing partial lists to observers of
        // the shared state.
        val partialEndlessManager: EndlessManager<WallPost> = PagedListState()

        // The shared list shows loading until the collected items are copied in at the end.
        endlessManager.startLoading()

        //fetch n-items needed per wall
        val buildPostsResponseDisposable = buildPostsResponse(
            postsService.getWallPosts(wall, sortType, assetType),
            append = false,
            endlessManager = partialEndlessManager,
            sortType = sortType,
            wall = wall
        )

        // With size 20, a first page of 8 posts with a next link triggers fetchNextPage, which
        // brings the total to 16 and then 24. Since 24 is not below 20, those 24 posts and the
        // private next link go to the shared list. If the links ran out at 16, those 16 would be
        // set. Disposing the returned handle also disposes the first request.
        return partialEndlessManager.observeState()
            .doOnDispose { buildPostsResponseDisposable.dispose() }
            .subscribe { postListState ->
                if (postListState is ListState.Loaded) {
                    // keep loading pages until the wall has the requested number of posts
                    if (postListState.items().size < size && partialEndlessManager.nextPageUrl() != null) {
                        fetchNextPage(partialEndlessManager)
                    } else {
                        endlessManager.setItems(postListState.items(), partialEndlessManager.nextPageUrl())
                    }
                }
            }
    }

    /**
     * The manager defaults to the shared list. Callers that page privately pass their own.
     * Failures, including thrown ones, go to errorSubject. A private manager also gets an empty,
     * final page on failure, so its paging loop ends with the items it already has.
     */
    private fun buildPostsResponse(
        observable: Observable<PostsResponseDto>,
        append: Boolean,
        endlessManager: EndlessManager<WallPost> = this.endlessManager,
        sortType: String = "",
        wall: String? = null,
        userId: String? = null,
        oneFeed: Boolean = false
    ): Disposable =
        observable
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map<Result<BasicError, PostsResponseV2>> { postsResponse ->
                markLikedPosts(postsResponse.posts)
                markVotedQuestions(postsResponse.posts)
                // Likes and votes are marked on the DTOs before conversion, so the mapper reads
                // DTOs that already carry those flags.
                val posts = postsResponse.posts.map { postConverter.toWallPost(it) }.toMutableList()
                // Blocking badge call on this IO thread; an exception here or in the calls above
                // reaches onErrorReturn and becomes a Failure.
                loadBadges(posts)
                // meta.next becomes the next-page URL; null marks the last page.
                Result.Success(PostsResponseV2(posts, postsResponse.meta.next))
            }
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .subscribe { postsResult ->
                postsResult.fold(
                    { basicError ->
                        errorSubject.onNext(basicError)
                        // An identity check separates a private manager from the shared one. Only
                        // a private manager is closed with an empty page and a null next link; the
                        // shared list keeps its previous items.
                        if (endlessManager !== this.endlessManager) {
                            endlessManager.appendItems(emptyList(), null)
                        }
                    },
                    { postsResponseV2 ->
                        var posts = postsResponseV2.posts
                        // A wall load sorted as recent_posts merges group posts even if userId is
                        // set, and other wall sorts skip merging. Pages from fetchNextPage pass
                        // none of these values, so appended pages are never merged.
                        if (wall != null && sortType == "recent_posts") {
                            posts = postUploadedRepository.mergeGroupPosts(wall, posts)
                        } else if (userId != null) {
                            posts = postUploadedRepository.mergeAuthorPosts(userId, posts)
                        } else if (oneFeed) {
                            posts = postUploadedRepository.mergePosts(posts)
                        }
                        if (append) {
                            endlessManager.appendItems(posts, postsResponseV2.nextPage)
                        } else {
                            endlessManager.setItems(posts, postsResponseV2.nextPage)
                        }
                    }
                )
            }

    /**
     * Gives one post the same marking and badges as a list page, then stores it in the post cache
     * and returns it.
     */
    private fun convertAndCache(post: PostDto): WallPost {
        markLikedPosts(listOf(post))
        markVotedQuestions(listOf(post))
        val wallPost = postConverter.toWallPost(post)
        loadBadges(listOf(wallPost))
        postsCache.put(wallPost)
        return wallPost
    }

    /**
     * A manager is marked loading only when it has a next URL, and the page is appended to that
     * same manager.
     */
    private fun fetchNextPage(endlessManager: EndlessManager<WallPost>) {
        endlessManager.nextPageUrl()?.let {
            endlessManager.startLoading()
            buildPostsResponse(postsService.nextPage(it), append = true, endlessManager = endlessManager)
        }
    }

    private fun loadBadges(posts: List<WallPost>) {
        // toLong throws on a non-numeric id; during a list load that becomes a Failure through
        // onErrorReturn.
        val ids = posts.map { it.id.toLong() }
        if (ids.isNotEmpty()) {
            // One request covers the whole batch, and toMap keeps the last entry when a postId
            // repeats. Posts without an entry get an empty badge list, which overwrites any
            // earlier badges.
            val badgesByPost = postsService.getBadges(ids.toLongArray()).badges
                .map { it.postId to it.badges }
                .toMap()
            for (post in posts) {
                post.author.badges = badgesByPost[post.id] ?: emptyList()
            }
        }
    }

    private fun markLikedPosts(posts: List<PostDto>) {
        // Likes are queried for type "Post" in one call, and liked is only ever set to true, never
        // cleared.
        val ids = postConverter.likeablePostIds(posts)
        if (ids.isNotEmpty()) {
            val likedIds = postsService.getLikes("Post", ids.toLongArray()).likes
                .map { it.likeableId }
                .toHashSet()
            posts.filter { likedIds.contains(it.id) }
                .forEach { it.liked = true }
        }
    }

    private fun markVotedQuestions(posts: List<PostDto>) {
        val ids = postConverter.pollQuestionIds(posts)
        // One call fetches votes for every poll question in the batch, and each matching question
        // in any post's poll is flagged as voted.
        if (ids.isNotEmpty()) {
            val votedIds = postsService.getPollVotes(ids.toLongArray()).votes
                .map { it.questionId }
                .toHashSet()
            posts.filter { it.poll != null }
                .map { it.poll?.questions ?: emptyList() }
                .flatten()
                .filter { votedIds.contains(it.id) }
                .forEach { it.voted = true }
        }
    }

    /**
     * Public so the action methods above can chain into it. On success it converts and caches the
     * post through convertAndCache, and thrown errors, including those from the blocking lookups,
     * become Failure.
     */
    fun fetchPost(postId: String): Observable<Result<BasicError, WallPost>> =
        postsService.getPost(postId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { either ->
                either.mapRightValue { postResponseDto -> convertAndCache(postResponseDto.post) }
            }
            .onErrorReturn { Result.Failure(it.toBasicError()) }

    /**
     * The id is sent as its decimal string, so 42 becomes "42".
     */
    override fun getPostByNumericId(postId: Long): Observable<Result<BasicError, WallPost>> =
        fetchPost(postId.toString())
}
