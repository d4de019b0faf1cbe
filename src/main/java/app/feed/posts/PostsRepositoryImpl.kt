/*
 * Loads post lists into a paging manager and exposes single-post actions (fetch, like, unlike,
 * edit, share link, create with media upload) as RxJava streams of Result values. Each list load
 * runs the same pipeline: fetch the DTO page, mark which posts the user liked and which poll
 * questions they voted on, map to Post with clickable mention and hashtag spans, then optionally
 * merge locally tracked uploads before appending to or replacing the list. Failures of list loads
 * never reach the list; they are pushed to the errors stream instead. Newly created posts still
 * loading are registered in both upload stores and announced on the in-app event hub.
 */
package app.feed.posts

import app.paging.DefaultEndlessManager
import app.paging.EndlessManager
import app.paging.PagedListState
import app.paging.ListState
import android.annotation.SuppressLint
import android.graphics.Typeface
import app.posts.PostsApi
import app.feed.posts.Hashtag
import app.feed.posts.Mention
import app.upload.MediaUploader
import app.upload.UploadProgressListener
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.span.DiscipleSpannableString
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.PostsResponse
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import core.kernel.Result
import core.kernel.flatMap
import core.kernel.getRight
import core.kernel.onRight
import app.dto.mapper.DtoMapper
import app.dto.mapper.PostMapper
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Backs the repository with the posts API for network data and with PostFeedCache and
 * PostFeedStore for posts created on this device; postsRepositoryV2Impl receives every post
 * fetched singly through setPostTagColor.
 */
class PostsRepositoryImpl(
    val postsService: PostsApi,
    private val typeface: Typeface,
    private val uploadeService: MediaUploader,
    val postsRepositoryV2Impl: PostRepository2,
    val postUploadedRepository: PostFeedCache,
    val postUploadedRepositoryV2: PostFeedStore,
    selectImage: (ImageVersions2?, Float) -> ImageVersion2?,
    private val discipleEventBus: InAppEventHub
) : PostsRepository {
    /**
     * Holds the main list state that posts, hasPendingUploads and setPostLimit read. Partial wall
     * loads build a separate manager and only copy the final result into this one.
     */
    private val endlessManager: EndlessManager<Post> = DefaultEndlessManager()
    /**
     * A PublishSubject, so a subscriber only sees list-load errors emitted after it subscribes.
     */
    private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()
    /**
     * Used only by publishUploadedPost, to turn a created post DTO into the form stored by
     * PostFeedStore.
     */
    private val imageSelector = PostMapper(selectImage)

    /**
     * Subscribes immediately and drops the Disposable; the stream's only effect is the call into
     * notifyPostsResult. endless defaults to the main manager, while partial wall loads pass their
     * own.
     */
    @SuppressLint("CheckResult")
    fun subscribePosts(
        observable: Observable<PostsResponseDto>,
        append: Boolean,
        tagColor: Int,
        endless: EndlessManager<Post> = endlessManager,
        groupKey: String? = null,
        sortType: SortType? = null,
        authorId: String? = null,
        mergeAll: Boolean = false
    ) {
        // Trampoline schedulers run the work on the subscribing thread, so the blocking likes and
        // poll-vote lookups in applyUserState run there too. onErrorReturn sits after both maps,
        // so a throw from the fetch, those lookups or span binding becomes a Failure carrying a
        // new BasicError.
        observable
            .observeOn(Schedulers.trampoline())
            .subscribeOn(Schedulers.trampoline())
            .map { applyUserState(it) }
            .map { cachePostsResponse(tagColor, it) }
            .onErrorReturn { toBasicError(it) }
            .subscribe {
                notifyPostsResult(groupKey, sortType, authorId, mergeAll, append, endless, it)
            }
    }

    /**
     * Mutates the DTOs in place, making at most two extra blocking calls: one for likes on all
     * post ids and one for votes on all poll question ids. Flags are only ever set to true, never
     * cleared. Example: posts 1, 2 and 3 with likes returning likeableId 2 leave only post 2 with
     * liked = true.
     */
    private fun applyUserState(it: PostsResponseDto): PostsResponseDto {
        val questionIds = getQuestionIds(it.posts)
        val postIds = getPostIds(it.posts)

        // An empty page skips the likes request entirely; the question-id check below does the
        // same for pages without polls.
        if (postIds.isNotEmpty()) {
            val likedPostIds = postsService.getLikes("Post",
                postIds
                    .toLongArray()).likes.map { like -> like.likeableId }.toHashSet()
            it.posts.forEach { t: PostDto -> if (likedPostIds.contains(t.id)) t.liked = true }
        }
        if (questionIds.isNotEmpty()) {
            val questionIdsWithVote = postsService.getPollVotes(
                    questionIds
                        .toLongArray()).votes.map { vote -> vote.questionId }.toHashSet()
            // Posts without a poll contribute an empty list, so flatten yields only real
            // questions.
            it.posts.map { p -> p.poll?.questions ?: emptyList() }
                .flatten()
                .forEach {
                    if (questionIdsWithVote.contains(it.id)) {
                        it.voted = true
                    }
                }
        }
        return it
    }

    /**
     * Maps every DTO to a Post, binds its spans with tagColor as the link colour, and carries
     * meta.next as the next page key. A null key means there are no further pages.
     */
    private fun cachePostsResponse(tagColor: Int, it: PostsResponseDto): Result<BasicError, PostsResponse> =
            Result.Success(
                PostsResponse(
                    posts = it.posts.map { DtoMapper.toPost(it) }.toMutableList().onEach { bindSpans(it, tagColor) },
                    nextPage = it.meta.next
                )
            )

    private fun toBasicError(it: Throwable): Result<BasicError, PostsResponse> = Result.Failure(
        BasicError()
    )

    /**
     * A Failure is only forwarded to errorSubject, and the endless manager is left untouched. On
     * success, at most one merge applies, in this order: wall merge (needs a groupKey and RECENT
     * sort), then author merge, then whole-feed merge.
     */
    private fun notifyPostsResult(
        groupKey: String?,
        sortType: SortType?,
        authorId: String?,
        mergeAll: Boolean,
        append: Boolean,
        endless: EndlessManager<Post>,
        result: Result<BasicError, PostsResponse>
    ) = result.fold(
        { errorSubject.onNext(it) },
        {
            var posts = it.posts
            // A wall loaded with any sort other than RECENT and no authorId falls through to the
            // mergeAll check, which wall loads leave false, so no uploaded posts are merged.
            if (groupKey != null && sortType == SortType.RECENT) {
                posts = postUploadedRepository.mergeForWall(groupKey, posts)
            } else if (authorId != null) {
                posts = postUploadedRepository.mergeForAuthor(authorId, posts)
            } else if (mergeAll) {
                posts = postUploadedRepository.mergeForFeed(posts)
            }
            if (append) {
                endless.append(posts, it.nextPage)
            } else {
                endless.replace(posts, it.nextPage)
            }
        }
    )

    /**
     * Ignores the like response and always refetches the post, so the emitted result reflects the
     * server copy, not the like call.
     */
    private fun refetchPostAfterLike(postId: String, tagColor: Int, it: Result<BasicError, *>) =
        setPostTagColor(postId, tagColor)

    /**
     * Forces liked = true on a successful refetch, even if the likes lookup in
     * applyUserStateToPost did not mark it.
     */
    private fun markPostLiked(it: Result<BasicError, Post>) = it.also {
        it.onRight { it.liked = true }
    }

    /**
     * Skips posts without a poll via mapNotNull; returns question ids across all remaining posts,
     * in post order.
     */
    fun getQuestionIds(posts: List<PostDto>): List<Long> {
        return posts.mapNotNull{it.poll}.map { p -> p.questions }.flatten().map { p -> p.id }
    }

    fun getPostIds(posts: List<PostDto>): List<Long> {
        return posts.map { p -> p.id }
    }

    private fun refetchPostAfterUnlike(postId: String, tagColor: Int, it: Result<BasicError, *>) =
        setPostTagColor(postId, tagColor)

    /**
     * Mirror of markPostLiked: a successful refetch after unliking always ends with liked = false.
     */
    private fun markPostUnliked(it: Result<BasicError, Post>) = it.also {
        it.onRight { it.liked = false }
    }

    /**
     * Same user-state marking as applyUserState, but for the single post of an edit response. The
     * !! checks throw when getRight gives null or the response has no post; in updatePost,
     * onErrorReturn turns that throw into a failed update.
     */
    private fun applyUserStateToCreated(it: Result<BasicError, CreatePostResponseDto>): CreatePostResponseDto {
        val data = it.getRight()
        val questionIds = getQuestionIds(listOf(data!!.post!!))
        val postIds = getPostIds(listOf(data.post!!))

        if (postIds.isNotEmpty()) {
            val likedPostIds = postsService.getLikes("Post",
                postIds
                    .toLongArray()).likes.map { like -> like.likeableId }.toHashSet()
            if (likedPostIds.contains(data.post!!.id))
                        data.post!!.liked = true
        }
        if (questionIds.isNotEmpty()) {
            val questionIdsWithVote = postsService.getPollVotes(
                questionIds
                    .toLongArray()).votes.map { vote -> vote.questionId }.toHashSet()
            (if (data.post!!.poll != null) data.post!!.poll!!.questions else emptyList())
                .forEach {
                    if (questionIdsWithVote.contains(it.id)) {
                    it.voted = true
                    }
                }
        }
        return data
    }

    /**
     * The !! on post mirrors applyUserStateToCreated; a missing post throws, and the updatePost
     * chain turns that into a failure.
     */
    private fun toUpdatedPost(tagColor: Int, it: CreatePostResponseDto): Result<BasicError, UpdatePostResponse> =
        Result.Success(UpdatePostResponse(DtoMapper.toPost(it.post!!).also {
            bindSpans(
                it,
                tagColor
            )
        }))

    private fun toUpdateError(it: Throwable): Result<BasicError, UpdatePostResponse> = Result.Failure(
        BasicError()
    )

    override val posts: Observable<ListState<Post>> get() = endlessManager.observe()
    override val errors: Observable<BasicError> get() = errorSubject
    /**
     * Comes straight from the upload cache; this class never emits on it itself.
     */
    override val postsStreamId: Observable<String> get() = postUploadedRepository.uploadedPostIds()
    /**
     * True whenever the main list has a next page key; it does not consult the upload stores.
     */
    override val hasPendingUploads: Boolean get() = endlessManager.nextPageKey() != null

    /**
     * Fetches one post, marks the user's like and votes, saves the DTO in postsRepositoryV2Impl,
     * then maps it with spans. Any error, including the !! in applyUserStateToPost, becomes a
     * Failure.
     */
    override fun setPostTagColor(postId: String, tagColor: Int): Observable<Result<BasicError, Post>> {
        return postsService.getPost(postId)
            .observeOn(Schedulers.trampoline())
            .subscribeOn(Schedulers.trampoline())
            .map { applyUserStateToPost(it) }
            .map { toPostResult(tagColor, it) }
            .onErrorReturn { toPostError(it) }
    }

    /**
     * Creates a like, then runs setPostTagColor for the refetch, so two or more requests run per
     * call. The final map forces the liked flag on success.
     */
    override fun setPostTagColorAsync(postId: String, tagColor: Int): Observable<Result<BasicError, Post>> {
        return postsService.createLike(postId)
            .subscribeOn(Schedulers.trampoline())
            .observeOn(Schedulers.trampoline())
            .flatMap { refetchPostAfterLike(postId, tagColor, it) }
            .map { markPostLiked(it) }
    }

    override fun setFeedFilter(tagColor: Int) {
        // Replaces the main list with the single feed, merging in every locally uploaded post.
        subscribePosts(postsService.getOneFeed(), false, tagColor, mergeAll = true)
    }

    override fun setPostPosition(text: String, tagColor: Int) {
        subscribePosts(postsService.getPostsWithHashtag(text), false, tagColor)
    }

    /**
     * Uses the main endless manager, so it is a no-op when the main list has no next page key.
     */
    override fun setPostLimit(tagColor: Int) = loadNextEndlessPage(tagColor, endlessManager)

    /**
     * Marks the manager loading before subscribing, and appends rather than replaces. A null key
     * means nothing is requested and the loading mark is never set.
     */
    fun loadNextEndlessPage(tagColor: Int, endlessManager: EndlessManager<Post>) {
        endlessManager.nextPageKey()?.also {
            endlessManager.markLoading()
            subscribePosts(postsService.nextPage(it), true, tagColor, endlessManager)
        }
    }

    /**
     * Deletes the like, then refetches the post through setPostTagColor; markPostUnliked forces
     * liked = false on success.
     */
    override fun updatePostTag(postId: String, tagColor: Int): Observable<Result<BasicError, Post>> {
        return postsService.deleteLike(postId)
            .subscribeOn(Schedulers.trampoline())
            .observeOn(Schedulers.trampoline())
            .flatMap { refetchPostAfterUnlike(postId, tagColor, it) }
            .map { markPostUnliked(it) }
    }

    /**
     * pageSize > 0 switches to partial loading, which keeps paging until at least pageSize posts
     * arrive. The partial path passes no groupKey, so uploaded posts are never merged there, while
     * the direct path merges them for RECENT sort.
     */
    override fun loadPosts(wall: String, sortType: SortType, assetType: String, tagColor: Int, pageSize: Int) {
        if (pageSize > 0) loadWallPartially(wall, sortType.value, assetType, tagColor, pageSize)
        else subscribePosts(
            postsService.getWallPosts(
                wall,
                sortType.value,
                assetType
            ),
            append = false,
            tagColor = tagColor,
            groupKey = wall,
            sortType = sortType
        )
    }

    /**
     * Errors are not caught here; a thrown error ends the stream instead of becoming a Failure. A
     * Failure result from the API passes through unchanged.
     */
    override fun getShareLink(postId: String): Observable<Result<BasicError, ShareLink>> = postsService.getShareLink(
        postId
    )
        .subscribeOn(Schedulers.trampoline())
        .observeOn(Schedulers.trampoline())
        .map { toShareLinkResult(it) }

    /**
     * Sends the edit as a CreatePostRequestDto built from the request fields; a null wall is sent
     * as an empty string. The returned Observable is cold, so nothing is sent until the caller
     * subscribes.
     */
    @SuppressLint("CheckResult")
    override fun updatePost(postId: String, request: UpdatePostRequest, tagColor: Int): Observable<Result<BasicError, UpdatePostResponse>> = postsService.editPost(
        postId,
        CreatePostRequestDto(
            request.content,
            PostRequestOptionsDto(request.wall ?: "", request.subscriberOnly, request.sharingDisabled, false, null),
            request.mentions
        )
    )
        .observeOn(Schedulers.trampoline())
        .subscribeOn(Schedulers.trampoline())
        .map { applyUserStateToCreated(it) }
        .map { toUpdatedPost(tagColor, it) }
        .onErrorReturn { toUpdateError(it) }

    private fun toShareLinkResult(it: Result<BasicError, PostShareLinkResponseDto>): Result<BasicError, ShareLink> =
        it.flatMap { Result.Success(DtoMapper.toShareLink(it.postShareLink)) }

    /**
     * Unlike applyUserStateToCreated, this version also saves the fetched DTO into
     * postsRepositoryV2Impl after marking it, so the saved copy already carries liked and voted
     * flags.
     */
    private fun applyUserStateToPost(it: Result<BasicError, PostResponseDto>): PostResponseDto {
        val data = it.getRight()
        val questionIds = getQuestionIds(listOf(data!!.post))
        val postIds = getPostIds(listOf(data.post))

        if (postIds.isNotEmpty()) {
            val likedPostIds = postsService.getLikes("Post",
                postIds
                    .toLongArray()).likes.map { like -> like.likeableId }.toHashSet()
            if (likedPostIds.contains(data.post.id))
                data.post.liked = true
        }
        if (questionIds.isNotEmpty()) {
            val questionIdsWithVote = postsService.getPollVotes(
                questionIds
                    .toLongArray()).votes.map { vote -> vote.questionId }.toHashSet()
            (if (data.post.poll != null) data.post.poll.questions else emptyList())
                .forEach {
                    if (questionIdsWithVote.contains(it.id)) {
                    it.voted = true
                    }
                }
        }
        postsRepositoryV2Impl.savePost(data.post)
        return data
    }

    private fun toPostResult(tagColor: Int, it: PostResponseDto): Result<BasicError, Post> =
        Result.Success(DtoMapper.toPost(it.post).also { bindSpans(it, tagColor) })

    private fun toPostError(it: Throwable): Result<BasicError, Post> = Result.Failure(
        BasicError()
    )

    /**
     * An upload failure short-circuits into a single Failure without calling createPost. On
     * success, the builder filled during upload produces the request.
     */
    private fun createPostFromUpload(
        post: String,
        postRequestOptionsDto: PostRequestOptionsDto,
        mentions: List<Long>,
        externalUrl: String?,
        it: Result<BasicError, CreatePostRequestBuilder>
    ): Observable<Result<BasicError, PostResponseDto>> = it.foldTo(
        { Observable.just<Result<BasicError, PostResponseDto>>(Result.Failure(it)) },
        { it.createPostRequest(post, postRequestOptionsDto, mentions, externalUrl).let { request -> postsService.createPost(request) } }
    )

    /**
     * Only a post that reports isLoading is stored locally: it is added to the cache, tracked by
     * id, and added to the store assigned to the group key or, if there is no group, the requested
     * wall. The NewPost event is published for every successful creation, loading or not.
     */
    private fun publishUploadedPost(
        group: Group?,
        postRequestOptionsDto: PostRequestOptionsDto,
        response: Result<BasicError, PostResponseDto>
    ): Observable<Result<BasicError, Post>> = response.foldTo({ Observable.just<Result<BasicError, Post>>(Result.Failure(it)) }) { r ->
        val post = DtoMapper.toPost(r.post)
        val uploadedPost = imageSelector.toUploadedPost(r.post)
        if (post.isLoading()) {
            postUploadedRepository.addPost(post)
            postUploadedRepository.trackPost(post.id)
            postUploadedRepositoryV2.addUpload(uploadedPost)
            postUploadedRepositoryV2.assignWall(post.id, group?.key ?: postRequestOptionsDto.wall)
        }
        discipleEventBus.publish(
            InAppEvent.NewPost(r.post.id.toString(), group?.key ?: postRequestOptionsDto.wall)
        )
        Observable.just<Result<BasicError, Post>>(Result.Success(post))
    }

    /**
     * Uploads the files first, then creates the post, then records and announces it. With
     * switchMap, a new emission from the upload stream disposes the inner stream begun for the
     * previous one. A null listener is replaced by one that ignores progress.
     */
    override fun createPost(
        postRequestOptionsDto: PostRequestOptionsDto,
        post: String,
        mentions: List<Long>,
        externalUrl: String?,
        uploadFiles: List<UploadMediaFile>,
        postListener: UploadProgressListener?,
        group: Group?
    ): Observable<Result<BasicError, Post>> {
        val requestBuilder = CreatePostRequestBuilder()
        val listener = postListener ?: object :
            UploadProgressListener {
            override fun reportProgress(progress: Int) {
            }
        }
        return uploadeService.uploadFiles(uploadFiles, listener, requestBuilder)
            .switchMap { createPostFromUpload(post, postRequestOptionsDto, mentions, externalUrl, it) }
            .switchMap { publishUploadedPost(group, postRequestOptionsDto, it) }
    }

    /**
     * Loads a wall into a throwaway manager, marking the main list loading meanwhile. Each
     * Replaced state from that manager goes to handlePartialEndless, which pages on or copies the
     * result into the main manager. The subscription is never disposed.
     */
    @SuppressLint("CheckResult")
    fun loadWallPartially(wall: String, sortType: String, assetType: String, tagColor: Int, pageSize: Int) {
        DefaultEndlessManager<Post>().let { partialEndlessManager ->
            endlessManager.markLoading()
            subscribePosts(postsService.getWallPosts(wall, sortType, assetType), false, tagColor, partialEndlessManager)
            partialEndlessManager.observe().subscribe {
                handlePartialEndless(pageSize, partialEndlessManager, tagColor, it)
            }
        }
    }

    /**
     * content!! throws when a post has no content; inside a list load, that throw becomes a
     * Failure on the errors stream. Clicks on a mention or hashtag span are forwarded into the
     * post's own click streams, and tagColor is used as the link colour.
     */
    fun bindSpans(post: Post, tagColor: Int) {
        val formattedText =
            DiscipleSpannableString(post.content!!, post.getMentions(), post.getHashtags())
        formattedText.applyMentions(post.getMentions(), object :
            DiscipleSpannableString.MentionClickListener {
            override fun onMentionClick(mention: Mention) {
                post.getOnMentionClick().onNext(mention)
            }
        }, tagColor)
        formattedText.applyHashtags(post.getHashtags(), object :
            DiscipleSpannableString.HashtagClickListener {
            override fun onHashtagClick(hashtag: Hashtag) {
                post.getOnHashtagClick().onNext(hashtag)
            }
        }, tagColor)
        post.setSpan(formattedText)
    }

    // Keeps paging the partial feed until it holds at least pageSize posts or runs out of pages.
    private fun handlePartialEndless(pageSize: Int, partialEndlessManager: EndlessManager<Post>, tagColor: Int, state: ListState<Post>?) {
        // Other state types are ignored here. Example: pageSize 20 and a first page of 12 posts
        // with a next key loads another page; if that page has no next key, the 12 are copied into
        // the main list as they stand.
        if (state is ListState.Replaced) {
            if (state.items.size < pageSize && partialEndlessManager.nextPageKey() != null) {
                loadNextEndlessPage(tagColor, partialEndlessManager)
            } else {
                endlessManager.replace(state.items, partialEndlessManager.nextPageKey())
            }
        }
    }
}

/**
 * These private extension helpers only forward to Post members and to the spannable string's setup
 * methods, keeping bindSpans readable.
 */
private fun Post.getMentions(): List<Mention> = mentions

private fun Post.getHashtags(): List<Hashtag> = hashtags

private fun Post.getOnMentionClick() = onMentionClick

private fun Post.getOnHashtagClick() = onHashtagClick

private fun Post.setSpan(span: DiscipleSpannableString) {
    this.span = span
}

private fun DiscipleSpannableString.applyMentions(mentions: List<Mention>, listener: DiscipleSpannableString.MentionClickListener, linkColor: Int) =
    setupMentions(mentions, listener, linkColor)

private fun DiscipleSpannableString.applyHashtags(hashtags: List<Hashtag>, listener: DiscipleSpannableString.HashtagClickListener, linkColor: Int) =
    setupHashtags(hashtags, listener, linkColor)
