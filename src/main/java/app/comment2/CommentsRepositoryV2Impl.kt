/*
 * Holds the list shown on a comments screen (a post item, top-level comments, replies placed under
 * their parent, and load-more items) and fills it from the comment service and the post
 * repository. Each loader builds a reactive chain that fetches a page, sets like flags on the
 * DTOs, maps them to CommentV2, adds badges and wraps them as list items. The result goes to
 * mergeComments or mergeReplies, which rebuild the list and publish it through
 * CommentsScreenStore, the subject that loadElements returns. Local edits such as saveComment,
 * updateComment and clearHighlight change a copy of the stored list and republish it. Paging
 * cursors, and the size of the page each cursor points to, live in the store for top-level
 * comments and on the parent item for replies, so later fetches know where to continue.
 */
package app.comment2

import android.graphics.Typeface
import android.util.Log
import comment.mapper.CommentMapper
import comment.mapper.CommentViewMapper
import comment.mapper.CommentsV2Response as CommentsPage
import app.comments2.CommentHighlight
import app.comments2.CommentV2
import app.comments2.CommentsElementsResponse
import app.comments2.CommentListItem
import app.comments2.CommentsService
import app.comments.CommentService
import core.kernel.Result
import core.kernel.flatMap
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import cache.PostCache
import app.feed.posts.PostRepository2
import app.feed.posts.WallPost
import app.identity.Report
import app.upload.MediaUploader
import app.upload.UploadProgressListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.hasLazyMedia
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto2

/**
 * The typeface and selectImage parameters are used only to build the view mapper. Every other
 * collaborator is called directly by the loaders below.
 */
class CommentsRepositoryV2Impl(
        private val eventBus: InAppEventHub,
        private val commentsService: CommentService,
        typeface: Typeface,
        private val uploadService: MediaUploader,
        private val postsRepository: PostRepository2,
        private val postsCache: PostCache,
        selectImage: (ImageVersions2, Float) -> ImageVersion2
) : CommentsService {

    /**
     * Built once and shared by every DTO-to-CommentV2 conversion in this class, including replies,
     * highlights and newly created comments.
     */
    private val commentsMapper = CommentViewMapper(typeface, selectImage)
    /**
     * As a PublishSubject it does not replay, so a subscriber sees only later values. Loaders emit
     * true when they start and false once their page is merged. fetchComment emits true only when
     * the highlighted comment is a reply.
     */
    override val isCommentingEnabled: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * In this class only fetchComment emits here, when the highlighted comment cannot be shown.
     */
    private val errors: PublishSubject<String> = PublishSubject.create()

    /**
     * The state getter reads resultSubject from whatever store is assigned at the time of the
     * call. If the store is replaced, earlier subscribers of loadElements keep listening to the
     * old store's subject.
     */
    var screenStore: CommentsScreenStore = CommentsScreenStore()

    override fun onError(): PublishSubject<String> = errors

    val state: PublishSubject<CommentsElementsResponse>
        get() = screenStore.resultSubject

    /**
     * Because the subject does not replay, a screen must subscribe before it triggers a fetch, or
     * it misses that fetch's result.
     */
    override fun loadElements(): Observable<CommentsElementsResponse> = state

    /**
     * Opens the screen at one comment. The post item and a window of top-level comments around the
     * highlighted comment are merged as two separate emissions. If the highlighted comment is a
     * reply, a second window of that reply's siblings is then merged under its parent.
     */
    override fun fetchComment(postId: String, commentId: String): Disposable {
        isCommentingEnabled.onNext(true)
        screenStore.resetScreenState()
        // A cached post avoids a request. postId.toLong() runs before any stream is built, so a
        // non-numeric id throws from fetchComment itself.
        val postFromCache = postsCache.getPost(postId)
        val getPost: Observable<Result<BasicError, WallPost>> = if (postFromCache == null) {
            postsRepository.getPostByNumericId(postId.toLong())
        } else {
            Observable.just(Result.Success(postFromCache))
        }
        // These are vars captured by the subscriber and the dispose hook. They start out disposed,
        // so disposing the returned handle before they are assigned does nothing harmful.
        var loadPostWithCommentsDisposable: Disposable = Disposables.disposed()
        var loadRepliesForSpecificReplyDisposable: Disposable = Disposables.disposed()
        // The highlight chain runs in this order: fetch the comment, take its time (or its
        // parent's), load up to 10 older and 10 newer top-level comments from that time, then map
        // them. A failed getComment makes toCommentHighlight throw, and onErrorReturn below turns
        // that into an empty response.
        return getPost.postToCommentsElements()
                .mergeWith(commentsService.getComment(commentId)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .toCommentHighlight()
                        .loadOlderComments(postId)
                        .loadNewerComments(postId)
                        .highlightToCommentsElements())
                .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .doOnDispose {
                    loadPostWithCommentsDisposable.dispose()
                    loadRepliesForSpecificReplyDisposable.dispose()
                }
                .subscribe { commentsResponse ->
                    val highlightedId = commentsResponse.highlightedId
                    val replyToId = commentsResponse.replyToId
                    isCommentingEnabled.onNext(replyToId != null)
                    // Any emission with an empty list leads here, whichever of the two merged
                    // sources produced it.
                    if (commentsResponse.comments.size == 0) {
                        // The highlighted comment is gone, fall back to the plain post comments
                        errors.onNext("This comment is no longer available")
                        // forceRefresh is true, so the post is fetched again instead of being read
                        // from the cache, and the store is reset once more.
                        loadPostWithCommentsDisposable = refreshPostComments(postId, true)
                    } else if (replyToId != null && highlightedId != null) {
                        // The top-level window is merged first so that mergeReplies can find the
                        // parent. If the parent is not in the list, mergeReplies returns without
                        // changing anything.
                        mergeComments(commentsResponse)
                        loadRepliesForSpecificReplyDisposable = loadRepliesForSpecificReply(replyToId, highlightedId)
                    } else {
                        mergeComments(commentsResponse)
                    }
                }
    }

    /**
     * Removes the comment and its direct replies that are currently in the list, and lowers the
     * post's count by that many plus one. For example, a comment with 3 replies shown lowers the
     * count by 4. An unknown id republishes the list unchanged.
     */
    override fun clearHighlight(commentId: String) {
        val elements = screenStore.result.comments.toMutableList()
        // The nullable cast yields null when the list has no post item, and then no count is
        // changed.
        val postElement = elements.firstOrNull { it is CommentListItem.PostItem } as CommentListItem.PostItem?
        val element = elements.firstOrNull { it.id == commentId }
        if (element != null) {
            val replies = elements
                    .filterIsInstance<CommentListItem.CommentItem>()
                    .filter { it.comment.replyToId == commentId }
            elements.remove(element)
            elements.removeAll(replies)
            postElement?.decreaseCommentsCount(replies.size + 1)
        }
        screenStore.setResult(CommentsElementsResponse(elements))
    }

    /**
     * Only sends the report and maps the returned report. A Failure passes through flatMap
     * untouched, and the screen list is not changed.
     */
    override fun reportComment(reason: String, commentId: String): Observable<Result<BasicError, Report>> =
            commentsService.reportComment(ReportCommentRequestDto(reason, commentId))
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map { either ->
                        either.flatMap { commentResponseDto ->
                            Result.Success(CommentMapper.toReport(commentResponseDto.report))
                        }
                    }

    /**
     * Inserts a comment into the list locally, without a request, and raises the post's comment
     * count by one for both replies and top-level comments.
     */
    override fun saveComment(comment: CommentV2) {
        val currentElements = screenStore.result.comments
        val elements = currentElements.toMutableList()
        if (comment.replyToId != null) {
            // A reply's parent must be in the current list. A missing parent gives null, which
            // fails the non-null cast and throws.
            val parent = currentElements.firstOrNull { it.id == comment.replyToId } as CommentListItem.CommentItem
            val replies = currentElements
                    .filterIsInstance<CommentListItem.CommentItem>()
                    .filter { it.comment.replyToId == comment.replyToId }
            // A new reply goes after its parent and the replies already shown
            elements.add(elements.indexOf(parent) + 1 + replies.size, CommentListItem.CommentItem(comment))
        } else {
            // Top-level comments are appended at the end without sorting. The next mergeComments
            // call sorts them into place.
            elements.add(CommentListItem.CommentItem(comment))
        }
        val wallPost = elements.filterIsInstance<CommentListItem.PostItem>().getOrNull(0)?.post
        var commentsCount = wallPost?.metadata?.commentsCount ?: 0
        // The count is written into the post's metadata object in place. With no post item in the
        // list, nothing is written.
        wallPost?.metadata?.commentsCount = ++commentsCount
        screenStore.setResult(CommentsElementsResponse(elements))
    }

    /**
     * On success it yields the id that was passed in. The screen list is not changed here.
     */
    override fun deleteComment(commentId: String): Observable<Result<BasicError, String>> =
            commentsService.deleteComment(commentId)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map { either -> either.flatMap { Result.Success(commentId) } }

    /**
     * With no stored older cursor, it returns an already-disposed handle and loads nothing.
     * toOlderCommentsElements copies the stored newer cursor, so the merge keeps the load-newer
     * item.
     */
    override fun fetchCommentsFeed(): Disposable {
        val nextPage = screenStore.olderNextPage ?: return Disposables.disposed()
        return commentsService.nextPage(nextPage)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .toOlderCommentsElements()
                .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe { mergeComments(it) }
    }

    /**
     * Loads an older page of one parent's replies. mergeReplies stores the page's cursor and count
     * on the parent item rather than in the screen store.
     */
    override fun fetchRepliesPage(commentId: String, nextPage: String): Disposable =
            commentsService.repliesNextPage(nextPage)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .toOlderRepliesElements()
                    .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        mergeReplies(commentId, it)
                        isCommentingEnabled.onNext(false)
                    }

    /**
     * Swaps the item at the same index for a new CommentItem built from the comment. An id that is
     * not in the list leaves the store untouched and publishes nothing.
     */
    override fun updateComment(comment: CommentV2) {
        val elements = screenStore.result.comments.toMutableList()
        val element = elements.firstOrNull { it.id == comment.id } ?: return
        val index = elements.indexOf(element)
        elements.remove(element)
        elements.add(index, CommentListItem.CommentItem(comment))
        screenStore.setResult(CommentsElementsResponse(elements))
    }

    /**
     * After the like or unlike succeeds, the comment is fetched again, so the result carries its
     * fresh state from the server. The liked flag is then set from the argument, not from the
     * server. The screen list is not changed.
     */
    override fun likeComment(commentId: String, liked: Boolean): Observable<Result<BasicError, Comment>> {
        val request = when (liked) {
            true -> commentsService.like(commentId)
            false -> commentsService.unlike(commentId)
        }
        return request
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { commentsService.getComment(commentId) }
                .map { either ->
                    either.flatMap { commentResponse ->
                        Result.Success(
                                CommentMapper.toComment(commentResponse.comment)
                                        .apply { this.liked = liked }
                        )
                    }
                }
    }

    /**
     * Uploads the media first. The upload result supplies a builder that completes the create
     * request, and the comment is then created on the asset. A null commentId makes a top-level
     * comment; otherwise the new comment is a reply to commentId. A Failure from either step is
     * passed on without running the later steps.
     */
    override fun createCommentWithMedia(
            assetType: String,
            postId: String,
            commentId: String?,
            createCommentRequest: CreateCommentRequest,
            uploadFiles: List<UploadMediaFile>,
            progressListener: UploadProgressListener?
    ): Observable<Result<BasicError, CreateCommentResponseV2>> {
        val callbacks = CommentDraft()
        // The uploader always receives a listener; a missing one is replaced by a listener that
        // ignores progress.
        val progress: UploadProgressListener = progressListener ?: NoOpUploadProgressListener()
        return uploadService.uploadMedia(uploadFiles, progress, callbacks)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { uploadResult ->
                    uploadResult.foldTo(
                            { basicError -> Observable.just<Result<BasicError, CreateCommentResponseDto>>(Result.Failure(basicError)) },
                            { commentRequestBuilder ->
                                val request = commentRequestBuilder.toRequestDto(createCommentRequest)
                                commentsService.createComment(assetType, postId, commentId, request)
                            }
                    )
                }
                .flatMap { response ->
                    response.foldTo(
                            { Observable.just<Result<BasicError, CreateCommentResponseV2>>(Result.Failure(it)) },
                            { created ->
                                val comment = commentsMapper.mapComment(created.comment, commentId != null)
                                // Badges are loaded synchronously on the mapped comment before the
                                // comment is published on the event bus and returned.
                                loadBadges(listOf(comment))
                                eventBus.publish(InAppEvent.NewComment(postId, comment, uploadFiles.hasLazyMedia()))
                                if (commentId != null) {
                                    // A reply is returned together with the replies of its parent
                                    Observable.zip(Observable.just(comment), getNestedReplies(commentId)) { commentV2: CommentV2, repliesResponse: Result<BasicError, CommentsPage> ->
                                        val replies = repliesResponse.rightOrNull()
                                        // commentId.toLong() throws for a non-numeric parent id,
                                        // which ends this stream with an error.
                                        Result.Success(CreateCommentResponseV2(commentV2, commentId.toLong(), commentV2.media.isNotEmpty(), replies))
                                    }
                                } else {
                                    Observable.just<Result<BasicError, CreateCommentResponseV2>>(Result.Success(CreateCommentResponseV2(comment)))
                                }
                            }
                    )
                }
    }

    /**
     * Resets the store and loads the 10 newest comments for the "files" asset type. No post item
     * is loaded, so the list holds only comments and loader items.
     */
    override fun fetchPostComments(postId: String): Disposable {
        isCommentingEnabled.onNext(true)
        screenStore.resetScreenState()
        return commentsService.getComments("files", postId, null, "desc", 10)
                .toOlderCommentsElements()
                .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    mergeComments(it)
                    isCommentingEnabled.onNext(false)
                }
    }

    /**
     * Mirrors fetchCommentsFeed for the newer direction, keeping the stored older cursor and
     * count.
     */
    override fun fetchNewerComments(): Disposable {
        val nextPage = screenStore.newerNextPage ?: return Disposables.disposed()
        return commentsService.nextPage(nextPage)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .toNewerCommentsElements()
                .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe { mergeComments(it) }
    }

    /**
     * Sends the request as an edit of the comment commentId. The reply flag only tells the mapper
     * whether that comment is a reply. An UpdateComment event is published only on success.
     */
    override fun createReply(
            commentId: String,
            createCommentRequest: CreateCommentRequest,
            reply: Boolean
    ): Observable<Result<BasicError, CreateCommentResponseV2>> {
        val request = CommentMapper.toCreateRequest(createCommentRequest)
        return commentsService.editComment(commentId, request)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map { either ->
                    val response = either.rightOrNull()
                    if (response != null) {
                        val comment = commentsMapper.mapComment(response.comment, reply)
                        eventBus.publish(InAppEvent.UpdateComment(commentId, comment))
                        Result.Success(CreateCommentResponseV2(comment))
                    } else {
                        // A service Failure is replaced by a BasicError() that carries none of the
                        // service's error details.
                        Result.Failure(BasicError())
                    }
                }
                .onErrorReturn { Result.Failure(BasicError(exception = it)) }
    }

    /**
     * Resets the store and loads the post (from the cache unless forceRefresh is set) and the 10
     * newest comments. Each of the two is merged as a separate emission.
     */
    override fun refreshPostComments(postId: String, forceRefresh: Boolean): Disposable {
        isCommentingEnabled.onNext(true)
        screenStore.resetScreenState()
        val postFromCache = postsCache.getPost(postId)
        val getPost: Observable<Result<BasicError, WallPost>> = if (!forceRefresh && postFromCache != null) {
            Observable.just(Result.Success(postFromCache))
        } else {
            postsRepository.getPostByNumericId(postId.toLong())
        }
        return getPost
                .postToCommentsElements()
                .mergeWith(commentsService.getComments("posts", postId, null, "desc", 10).toOlderCommentsElements())
                .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    mergeComments(it)
                    isCommentingEnabled.onNext(false)
                }
    }

    /**
     * Loads a newer page of one parent's replies. The load-more item under the parent is rebuilt
     * from this page's cursor.
     */
    override fun fetchNextReplies(commentId: String, nextPage: String): Disposable =
            commentsService.repliesNextPage(nextPage)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .toNewerRepliesElements()
                    .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        mergeReplies(commentId, it)
                        isCommentingEnabled.onNext(false)
                    }

    /**
     * Loads the first 10 replies, newest first. Their older cursor ends up on the parent item,
     * through mergeReplies, for later fetchRepliesPage calls.
     */
    override fun fetchCommentReplies(commentId: String): Disposable =
            commentsService.getReplies(commentId, null, "desc", 10)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .toOlderRepliesElements()
                    .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        mergeReplies(commentId, it)
                        isCommentingEnabled.onNext(false)
                    }

    /**
     * Fetches the first 10 replies oldest first and returns them as a page, without putting them
     * on the screen. After likes and badges are added, they are sorted again by publishedAt; the
     * sort is stable, so ties keep the service order.
     */
    override fun getNestedReplies(commentId: String): Observable<Result<BasicError, CommentsPage>> =
            commentsService.getReplies(commentId, null, "asc", 10)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map { either ->
                        either.flatMap { commentsReplies ->
                            loadLikes(commentsReplies.replies)
                            val page = commentsMapper.mapReplies(commentsReplies)
                            loadBadges(page.comments)
                            val sortedComments = page.comments.toMutableList()
                            sortedComments.sortWith(Comparator { first, second -> first.publishedAt.compareTo(second.publishedAt) })
                            Result.Success(page.copy(comments = sortedComments))
                        }
                    }

    /**
     * Loads a window of up to 10 older and 10 newer siblings around replyId, all under the parent
     * commentId, and merges it below the parent. A failed fetch becomes an empty response and adds
     * no replies.
     */
    private fun loadRepliesForSpecificReply(commentId: String, replyId: String): Disposable =
            commentsService.getComment(replyId)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .toReplyHighlight()
                    .loadOlderReplies(commentId)
                    .loadNewerReplies(commentId)
                    .highlightToCommentsElements()
                    .onErrorReturn { CommentsElementsResponse(ArrayList()) }
                    .subscribe {
                        it.highlightedId = replyId
                        mergeReplies(commentId, it)
                        isCommentingEnabled.onNext(false)
                    }

    /**
     * Merges freshly loaded top level comments into the current screen list. Replies and their
     * load-more items are taken out first and put back after their parent once the list is sorted.
     */
    private fun mergeComments(response: CommentsElementsResponse) {
        // Current items may be removed from the stored list itself; later code reads the list
        // after these removals.
        val newElements = response.comments
        val currentElements = screenStore.result.comments
        // Replies are grouped by parent id, so the list can be sorted by top-level order alone and
        // the replies put back afterwards.
        val repliesByParent = currentElements
                .filterIsInstance<CommentListItem.CommentItem>()
                .filter { it.comment.replyToId != null }
                .groupBy { it.comment.replyToId }
        for (entry in repliesByParent) {
            currentElements.removeAll(entry.value)
        }
        val loadMoreRepliesByParent = currentElements
                .filterIsInstance<CommentListItem.NextRepliesLoaderItem>()
                .groupBy { it.parentId }
        for (entry in loadMoreRepliesByParent) {
            currentElements.removeAll(entry.value)
        }
        // An item from the new batch wins over a current item with the same id. The post item is
        // kept whatever its id.
        val newIds = newElements.map { it.id }
        val elements = newElements.toMutableList()
        for (element in currentElements) {
            if (element is CommentListItem.PostItem || !newIds.contains(element.id)) {
                elements.add(element)
            }
        }
        // Old loader items are always dropped, and a new one is added only when the response
        // carries a cursor, with the response's count. This is why every response builder copies
        // the stored cursor for the direction it does not load.
        val loadOlder = elements.firstOrNull { it is CommentListItem.PrevLoaderItem }
        if (loadOlder != null) {
            elements.remove(loadOlder)
        }
        if (response.olderNextPage != null) {
            elements.add(CommentListItem.PrevLoaderItem(response.olderCount))
        }
        val loadNewer = elements.firstOrNull { it is CommentListItem.NextLoaderItem }
        if (loadNewer != null) {
            elements.remove(loadNewer)
        }
        if (response.newerNextPage != null) {
            elements.add(CommentListItem.NextLoaderItem(response.newerCount))
        }
        // Loader items are sorted together with top-level comments by sortTime. The replies are
        // inserted only after this sort, so they are never ordered among top-level items.
        elements.sortBy { it.sortTime }
        // Replies whose parent is no longer in the list are dropped. For example, a parent at
        // index 2 with 3 replies and a loader gets its replies at 3 to 5 and the loader at 6.
        for (entry in repliesByParent) {
            val parent = elements.firstOrNull { it.id == entry.key }
            val loadMoreReplies = loadMoreRepliesByParent[entry.key] ?: emptyList()
            if (parent != null) {
                val index = elements.indexOf(parent) + 1
                elements.addAll(index, entry.value)
                elements.addAll(index + entry.value.size, loadMoreReplies)
            }
        }
        // Both cursors and both counts in the store are replaced by the response's values.
        screenStore.updateState(
                CommentsElementsResponse(elements, highlightId = response.highlightId),
                response.olderNextPage,
                response.newerNextPage,
                response.newerCount,
                response.olderCount
        )
    }

    /**
     * Replaces the replies shown under the given comment with the loaded ones.
     */
    private fun mergeReplies(commentId: String, response: CommentsElementsResponse) {
        val newReplies = response.comments
        val currentElements = screenStore.result.comments
        // A parent missing from the list leaves everything unchanged. An id that belongs to a
        // non-comment item fails the cast on the next line.
        val parent = currentElements.firstOrNull { it.id == commentId } ?: return
        val parentElement = parent as CommentListItem.CommentItem
        val parentIndex = currentElements.indexOf(parentElement)
        val elements = currentElements.toMutableList()
        val loadMoreReplies = elements.firstOrNull {
            it is CommentListItem.NextRepliesLoaderItem && it.parentId == commentId
        }
        if (loadMoreReplies != null) {
            elements.remove(loadMoreReplies)
        }
        val replies = elements
                .filter { it is CommentListItem.CommentItem && it.comment.replyToId == commentId }
                .toMutableList()
        val replyIds = replies.map { it.id }
        elements.removeAll(replies)
        // Unlike mergeComments, a reply already shown wins over a newly loaded reply with the same
        // id.
        for (reply in newReplies) {
            if (!replyIds.contains(reply.id)) {
                replies.add(reply)
            }
        }
        val nextPage = response.newerNextPage
        if (nextPage != null) {
            replies.add(CommentListItem.NextRepliesLoaderItem(response.newerCount, nextPage, commentId))
        }
        // The load-more item is sorted by its sortTime together with the replies.
        replies.sortBy { it.sortTime }
        // The cursor and count for older replies are stored on the parent item. repliesLoaded
        // becomes true once no older page is left.
        parentElement.nextRepliesCount = response.olderCount
        parentElement.repliesNextPage = response.olderNextPage
        parentElement.repliesLoaded = parentElement.repliesNextPage == null
        // Everything removed above sits after the parent, where mergeComments and saveComment
        // place replies and loaders. So the index taken before those removals still points at the
        // parent.
        elements.addAll(parentIndex + 1, replies)
        // The remaining count is the parent's total reply count minus the replies now shown under
        // it; the result is capped at 10, the page size used for replies.
        // For example, with 25 replies and 12 shown it is 13, capped to 10.
        val remaining = parentElement.comment.commentMetadata.repliesCount - replies.count { it is CommentListItem.CommentItem }
        // A negative difference, which happens when more replies are shown than the parent's
        // count, passes through unchanged.
        parentElement.remainingRepliesCount = if (remaining < 10) remaining else 10
        // setResult leaves the screen's cursors alone, because reply cursors live on the parent
        // item.
        screenStore.setResult(CommentsElementsResponse(elements, highlightId = response.highlightId))
    }

    private fun Observable<Result<BasicError, WallPost>>.postToCommentsElements(): Observable<CommentsElementsResponse> =
            map { either ->
                val wallPost = either.rightOrNull()
                // A failed post request gives an empty list, not an error, so the stream carries
                // on.
                val result = if (wallPost != null) {
                    CommentsElementsResponse(mutableListOf<CommentListItem>(CommentListItem.PostItem(wallPost)), null)
                } else {
                    CommentsElementsResponse(ArrayList(), null)
                }
                // The post keeps the stored cursors and counts, so mergeComments does not lose the
                // load-older and load-newer items.
                result.olderNextPage = screenStore.olderNextPage
                result.olderCount = screenStore.olderCount
                result.newerNextPage = screenStore.newerNextPage
                result.newerCount = screenStore.newerCount
                result
            }

    /**
     * A null DTO, from a failed request, gives an empty list. Likes are set on the DTOs before
     * mapping, so the mapped comments carry the flag; badges are set on the mapped comments
     * afterwards.
     */
    private fun toRepliesElementsResponse(commentsReplies: CommentRepliesResponseDto?): CommentsElementsResponse {
        if (commentsReplies != null) {
            loadLikes(commentsReplies.replies)
            val page = commentsMapper.mapReplies(commentsReplies)
            loadBadges(page.comments)
            val elements = page.comments
                    .map<CommentV2, CommentListItem> { CommentListItem.CommentItem(it) }
                    .toMutableList()
            return CommentsElementsResponse(elements)
        }
        return CommentsElementsResponse(ArrayList())
    }

    /**
     * Same steps as toRepliesElementsResponse, but for a top-level page.
     */
    private fun toCommentsElementsResponse(commentsResponse: CommentsResponseDto?): CommentsElementsResponse {
        if (commentsResponse != null) {
            loadLikes(commentsResponse.comments)
            val page = commentsMapper.mapComments(commentsResponse)
            loadBadges(page.comments)
            val elements = page.comments
                    .map<CommentV2, CommentListItem> { CommentListItem.CommentItem(it) }
                    .toMutableList()
            return CommentsElementsResponse(elements)
        }
        return CommentsElementsResponse(ArrayList())
    }

    /**
     * When a newer cursor exists, the page behind it is requested only to count it. For example, a
     * next page of 7 replies gives newerCount 7, and a failed count request gives 0.
     */
    private fun Observable<Result<BasicError, CommentRepliesResponseDto>>.toNewerRepliesElements(): Observable<CommentsElementsResponse> =
            flatMap { either ->
                val response = either.rightOrNull()
                val result = toRepliesElementsResponse(response)
                result.newerNextPage = response?.meta?.next
                if (response?.meta?.next != null) {
                    // Only the size of the next page is needed, for the load-more item
                    commentsService.repliesNextPage(response.meta.next ?: "").map { nextEither ->
                        result.newerCount = nextEither.rightOrNull()?.replies?.size ?: 0
                        result
                    }
                } else {
                    Observable.just(result)
                }
            }

    /**
     * Mirrors toNewerRepliesElements, but fills the older cursor and count that mergeReplies
     * stores on the parent item.
     */
    private fun Observable<Result<BasicError, CommentRepliesResponseDto>>.toOlderRepliesElements(): Observable<CommentsElementsResponse> =
            flatMap { either ->
                val response = either.rightOrNull()
                val result = toRepliesElementsResponse(response)
                result.olderNextPage = response?.meta?.next
                if (response?.meta?.next != null) {
                    commentsService.repliesNextPage(response.meta.next ?: "").map { nextEither ->
                        result.olderCount = nextEither.rightOrNull()?.replies?.size ?: 0
                        result
                    }
                } else {
                    Observable.just(result)
                }
            }

    /**
     * The stored older cursor and count are copied in, so merging this page keeps the load-older
     * item.
     */
    private fun Observable<Result<BasicError, CommentsResponseDto>>.toNewerCommentsElements(): Observable<CommentsElementsResponse> =
            flatMap { either ->
                val response = either.rightOrNull()
                val result = toCommentsElementsResponse(response)
                result.newerNextPage = response?.meta?.next
                result.olderNextPage = screenStore.olderNextPage
                result.olderCount = screenStore.olderCount
                if (response?.meta?.next != null) {
                    commentsService.nextPage(response.meta.next ?: "").map { nextEither ->
                        result.newerCount = nextEither.rightOrNull()?.comments?.size ?: 0
                        result
                    }
                } else {
                    Observable.just(result)
                }
            }

    /**
     * The stored newer cursor and count are copied in, so merging this page keeps the load-newer
     * item.
     */
    private fun Observable<Result<BasicError, CommentsResponseDto>>.toOlderCommentsElements(): Observable<CommentsElementsResponse> =
            flatMap { either ->
                val response = either.rightOrNull()
                val result = toCommentsElementsResponse(response)
                result.olderNextPage = response?.meta?.next
                result.newerNextPage = screenStore.newerNextPage
                result.newerCount = screenStore.newerCount
                if (response?.meta?.next != null) {
                    commentsService.nextPage(response.meta.next ?: "").map { nextEither ->
                        result.olderCount = nextEither.rightOrNull()?.comments?.size ?: 0
                        result
                    }
                } else {
                    Observable.just(result)
                }
            }

    /**
     * getBadges returns its badges directly, so this call blocks on the calling thread. An empty
     * list skips the request, and a non-numeric id throws in toLong. Comments with no entry get an
     * empty badge list.
     */
    private fun loadBadges(comments: List<CommentV2>) {
        val ids = comments.map { it.id.toLong() }
        if (ids.isNotEmpty()) {
            val badgesById = commentsService.getBadges(ids.toLongArray()).badges
                    .map { it.commentId to it.badges }
                    .toMap()
            for (comment in comments) {
                comment.badges = badgesById[comment.id] ?: emptyList()
            }
        }
    }

    /**
     * A synchronous request marks each DTO as liked or not. Any exception is logged, and the DTOs
     * keep their earlier liked values, so loading carries on.
     */
    private fun loadLikes(comments: List<CommentDto>) {
        val ids = commentsMapper.commentIds(comments)
        try {
            if (!ids.isEmpty()) {
                val likedIds = commentsService.getLikes("Comment", ids.toLongArray()).likes
                        .map { it.likeableId }
                        .toHashSet()
                for (comment in comments) {
                    comment.liked = likedIds.contains(comment.id)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("CommentsRepositoryV2Impl", "Don't fail comments loading process if loading likes fails")
        }
    }

    /**
     * Builds the highlight for a comment. For a reply the parent's publish time is used.
     */
    private fun Observable<Result<BasicError, CommentResponseDto>>.toCommentHighlight(): Observable<CommentHighlight> =
            flatMap { either ->
                val comment = either.rightOrNull()!!.comment
                // The windows loaded next are top-level comments, so a reply is placed by its
                // parent's time. The parent fetch uses !! in the same way.
                val publishedAt = if (comment.replyToId != null) {
                    commentsService.getComment(comment.replyToId!!).map { it.rightOrNull()!!.comment.publishedAt }
                } else {
                    Observable.just(comment.publishedAt)
                }
                publishedAt.map { dateTime ->
                    CommentHighlight(comment.id.toString(), comment.replyToId, dateTime, ArrayList())
                }
            }

    /**
     * Uses the reply's own time, because the window loaded next is among its siblings under the
     * same parent.
     */
    private fun Observable<Result<BasicError, CommentResponseDto>>.toReplyHighlight(): Observable<CommentHighlight> =
            flatMap { either ->
                val comment = either.rightOrNull()!!.comment
                Observable.just(CommentHighlight(comment.id.toString(), comment.replyToId, comment.publishedAt, ArrayList()))
            }

    /**
     * Adds up to 10 comments after the highlight time, oldest first, to the same highlight object.
     * It then stores the newer cursor and counts the page behind that cursor when one exists.
     */
    private fun Observable<CommentHighlight>.loadNewerComments(postId: String): Observable<CommentHighlight> =
            flatMap { highlight ->
                commentsService.getComments("posts", postId, highlight.publishedAt?.toString(), "asc", 10)
                        .map { either ->
                            val response = either.rightOrNull()
                            highlight.comments.addAll(response?.comments ?: ArrayList())
                            highlight.newerNextPage = response?.meta?.next
                            highlight
                        }
                        .flatMap { h ->
                            if (h.newerNextPage != null) {
                                commentsService.nextPage(h.newerNextPage ?: "").map { either ->
                                    h.newerCount = either.rightOrNull()?.comments?.size ?: 0
                                    h
                                }
                            } else {
                                Observable.just(h)
                            }
                        }
            }

    /**
     * Adds up to 10 comments before the highlight time, newest first, to the same list as the
     * newer ones, and stores the older cursor.
     */
    private fun Observable<CommentHighlight>.loadOlderComments(postId: String): Observable<CommentHighlight> =
            flatMap { highlight ->
                commentsService.getComments("posts", postId, highlight.publishedAt?.toString(), "desc", 10)
                        .map { either ->
                            val response = either.rightOrNull()
                            highlight.comments.addAll(response?.comments ?: ArrayList())
                            highlight.olderNextPage = response?.meta?.next
                            highlight
                        }
                        .flatMap { h ->
                            commentsService.nextPage(h.olderNextPage ?: "").map { either ->
                                h.olderCount = either.rightOrNull()?.comments?.size ?: 0
                                h
                            }
                        }
            }

    /**
     * Adds up to 10 sibling replies after the highlight time, oldest first, to the highlight and
     * stores the newer cursor.
     */
    private fun Observable<CommentHighlight>.loadNewerReplies(commentId: String): Observable<CommentHighlight> =
            flatMap { highlight ->
                commentsService.getReplies(commentId, highlight.publishedAt?.toString(), "asc", 10)
                        .map { either ->
                            val response = either.rightOrNull()
                            highlight.comments.addAll(response?.replies ?: ArrayList())
                            highlight.newerNextPage = response?.meta?.next
                            highlight
                        }
                        .flatMap { h ->
                            commentsService.repliesNextPage(h.newerNextPage ?: "").map { either ->
                                h.newerCount = either.rightOrNull()?.replies?.size ?: 0
                                h
                            }
                        }
            }

    /**
     * Adds up to 10 sibling replies before the highlight time, newest first. The page behind the
     * older cursor is counted only when that cursor exists.
     */
    private fun Observable<CommentHighlight>.loadOlderReplies(commentId: String): Observable<CommentHighlight> =
            flatMap { highlight ->
                commentsService.getReplies(commentId, highlight.publishedAt?.toString(), "desc", 10)
                        .map { either ->
                            val response = either.rightOrNull()
                            highlight.comments.addAll(response?.replies ?: ArrayList())
                            highlight.olderNextPage = response?.meta?.next
                            highlight
                        }
                        .flatMap { h ->
                            if (h.olderNextPage != null) {
                                commentsService.repliesNextPage(h.olderNextPage ?: "").map { either ->
                                    h.olderCount = either.rightOrNull()?.replies?.size ?: 0
                                    h
                                }
                            } else {
                                Observable.just(h)
                            }
                        }
            }

    private fun Observable<CommentHighlight>.highlightToCommentsElements(): Observable<CommentsElementsResponse> =
            map { commentsHighlight ->
                val response = CommentsResponseDto(MetaPaginationDto2(), commentsHighlight.comments)
                loadLikes(response.comments)
                val page = commentsMapper.mapComments(response)
                loadBadges(page.comments)
                val elements = page.comments
                        .map<CommentV2, CommentListItem> { CommentListItem.CommentItem(it) }
                        .toMutableList()
                // The list holds the older part newest first, followed by the newer part oldest
                // first. mergeComments sorts it by sortTime, while mergeReplies sorts replies by
                // sortTime itself.
                CommentsElementsResponse(
                        elements,
                        commentsHighlight.olderNextPage,
                        commentsHighlight.olderCount,
                        commentsHighlight.newerNextPage,
                        commentsHighlight.newerCount,
                        commentsHighlight.id,
                        commentsHighlight.replyToId
                )
            }

    /**
     * Current state of the comments screen.
     */
    class CommentsScreenStore {

        var result: CommentsElementsResponse = CommentsElementsResponse(ArrayList(), null)
            private set
        val resultSubject: PublishSubject<CommentsElementsResponse> = PublishSubject.create()
        var olderNextPage: String? = null
            private set
        var newerNextPage: String? = null
            private set
        var newerCount: Int = 0
            private set
        var olderCount: Int = 0
            private set

        /**
         * Replaces both cursors and both counts along with the list, then publishes the list.
         */
        fun updateState(
                result: CommentsElementsResponse,
                olderNextPage: String?,
                newerNextPage: String?,
                newerCount: Int,
                olderCount: Int
        ) {
            this.result = result
            this.olderNextPage = olderNextPage
            this.newerNextPage = newerNextPage
            this.newerCount = newerCount
            this.olderCount = olderCount
            resultSubject.onNext(result)
        }

        /**
         * Replaces only the list, keeping the cursors and counts, then publishes it.
         */
        fun setResult(result: CommentsElementsResponse) {
            this.result = result
            resultSubject.onNext(result)
        }

        /**
         * The result, the paging cursors and the counts are cleared.
         */
        fun resetScreenState() {
            // Nothing is published here, so subscribers keep the old list until the next result
            // arrives.
            result = CommentsElementsResponse(ArrayList(), null)
            olderNextPage = null
            newerNextPage = null
            newerCount = 0
            olderCount = 0
        }
    }

    /**
     * Stands in when createCommentWithMedia receives no listener; progress reports are dropped.
     */
    class NoOpUploadProgressListener : UploadProgressListener {
        override fun reportProgress(percent: Int) {
            // No operation
        }
    }
}

// The names this repository reads its paging state, list items, mapper and service by, on the
// classes that hold them: older is the previous page, newer the next one.

private val CommentsElementsResponse.comments: MutableList<CommentListItem>
    // Every response this repository builds holds a mutable list, which the merges edit in place.
    get() = list as MutableList<CommentListItem>

private var CommentsElementsResponse.olderNextPage: String?
    get() = prevPage
    set(value) { prevPage = value }

private var CommentsElementsResponse.olderCount: Int
    get() = previousPageCount
    set(value) { previousPageCount = value }

private var CommentsElementsResponse.newerNextPage: String?
    get() = nextPage
    set(value) { nextPage = value }

private var CommentsElementsResponse.newerCount: Int
    get() = nextPageCount
    set(value) { nextPageCount = value }

private var CommentsElementsResponse.highlightedId: String?
    get() = highlightId
    set(value) { highlightId = value }

private val CommentsElementsResponse.replyToId: String?
    get() = fetchRepliesFor

private val CommentHighlight.id: String
    get() = highlighttId

private val CommentHighlight.replyToId: String?
    get() = getRepliesId

private val CommentHighlight.publishedAt: DateTime?
    get() = timeStamp

private var CommentHighlight.olderNextPage: String?
    get() = previousPage
    set(value) { previousPage = value }

private var CommentHighlight.olderCount: Int
    get() = previousPageCount
    set(value) { previousPageCount = value }

private var CommentHighlight.newerNextPage: String?
    get() = nextPage
    set(value) { nextPage = value }

private var CommentHighlight.newerCount: Int
    get() = nextPageCount
    set(value) { nextPageCount = value }

/**
 * The cursor for the parent's older replies page, written by mergeReplies.
 */
private var CommentListItem.CommentItem.repliesNextPage: String?
    get() = prevPage
    set(value) { prevPage = value }

private var CommentListItem.CommentItem.nextRepliesCount: Int
    get() = prevPageCount
    set(value) { prevPageCount = value }

private var CommentListItem.CommentItem.repliesLoaded: Boolean
    get() = allRepliesLoaded
    set(value) { allRepliesLoaded = value }

/**
 * Set by mergeReplies to the parent's reply count minus the replies shown, capped at 10.
 */
private var CommentListItem.CommentItem.remainingRepliesCount: Int
    get() = nextPageRepliesCount
    set(value) { nextPageRepliesCount = value }

/**
 * The id of the parent comment that this load-more item belongs to.
 */
private val CommentListItem.NextRepliesLoaderItem.parentId: String
    get() = commentId

/**
 * Lowers the comment count shown on the post; like saveComment raising it, this changes the post
 * object in place.
 */
private fun CommentListItem.PostItem.decreaseCommentsCount(value: Int) {
    // No lower bound is applied, so removing more than the stored count leaves a negative value.
    post.metadata.commentsCount = post.metadata.commentsCount - value
}

private fun CommentViewMapper.mapComment(comment: CommentDto, isReply: Boolean): CommentV2 = toDomainComment(comment, isReply)

private fun CommentViewMapper.mapComments(comments: CommentsResponseDto): CommentsPage = toCommentsPage(comments)

private fun CommentViewMapper.mapReplies(replies: CommentRepliesResponseDto): CommentsPage = toRepliesPage(replies)

private fun CommentViewMapper.commentIds(comments: List<CommentDto>): List<Long> = toIds(comments)

/**
 * The arguments are passed through in the same order. sortOrder is "asc" or "desc" at every call
 * site here, and the limit is 10.
 */
private fun CommentService.getReplies(commentId: String, afterTimestamp: String?, sortOrder: String, limit: Int) =
        getCommentReplies(commentId, afterTimestamp, sortOrder, limit)

// The service sends a comment's like under these two names: a like is created on
// getPostCommentsCount and deleted on getPostComments.
private fun CommentService.like(commentId: String) = getPostCommentsCount(commentId)

private fun CommentService.unlike(commentId: String) = getPostComments(commentId)
