/*
 * Adapts the PostsServiceRetrofit endpoints to the PostsApi interface, with one override per call.
 * Most overrides pass their arguments to a Retrofit method, map each emitted value to
 * Result.Success and replace any stream error with a single Result.Failure, so subscribers get
 * errors as data and the stream then completes. The feed, hashtag, wall and paging overrides
 * return the raw Observable and leave errors to the subscriber's onError. The three LongArray
 * lookups call Retrofit directly and return its value. The only state is the injected Retrofit
 * service.
 */
package app.posts2

import okhttp3.ResponseBody as EmptyResponse
import app.posts.PostsApi
import core.kernel.Result
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

/**
 * Its only field is the injected service, so one instance can serve any number of calls.
 */
class RetrofitPostsService(private val retrofit: PostsServiceRetrofit) : PostsApi {

    /**
     * Calls deleteLike with the literal type "posts" and the given id, and wraps the whole emitted
     * Response so its HTTP status stays with the caller.
     */
    override fun getPostLikes(postId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {

        return retrofit.deleteLike("posts", postId)
            .map(this@RetrofitPostsService::mapDeleteLikeResult)
            .onErrorReturn(this@RetrofitPostsService::mapDeleteLikeError)
    }

    /**
     * Wraps the emitted Response unchanged, without looking at its status code.
     */
    private fun mapDeleteLikeResult(it: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> {
        return Result.Success(it)
    }

    /**
     * Generic in T so the same builder fits whatever success type the chain has. The code is
     * always -1, and the message falls back to an empty string when the Throwable has none; for
     * example, an exception with message "timeout" becomes Failure(BasicError(-1, "timeout",
     * exception)).
     */
    private fun <T> mapDeleteLikeError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Calls createLike with "posts", the post id and an empty string; through onErrorReturn the
     * Observable emits one Failure and completes instead of calling onError.
     */
    override fun hidePost(postId: String): Observable<Result<BasicError, EmptyResponse>> {

        return retrofit.createLike("posts", postId, "")
            .map(this@RetrofitPostsService::mapCreateLikeResult)
            .onErrorReturn(this@RetrofitPostsService::mapCreateLikeError)
    }

    /**
     * Passes the response body through unchanged as a Success.
     */
    private fun mapCreateLikeResult(it: EmptyResponse): Result<BasicError, EmptyResponse> {
        return Result.Success(it)
    }

    /**
     * Same conversion as mapDeleteLikeError: code -1, the message or an empty string, and the
     * original Throwable kept in the error.
     */
    private fun <T> mapCreateLikeError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Forwards the id to deletePost; as with getPostLikes, the status code of an emitted Response
     * is not checked here.
     */
    override fun deletePost(postId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {

        return retrofit.deletePost(postId)
            .map(this@RetrofitPostsService::mapDeletePostResult)
            .onErrorReturn(this@RetrofitPostsService::mapDeletePostError)
    }

    private fun mapDeletePostResult(it: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> {
        return Result.Success(it)
    }

    private fun <T> mapDeletePostError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Only a thrown error becomes a Failure; any emitted body becomes a Success.
     */
    override fun deletePostNotificationBlock(postId: String): Observable<Result<BasicError, EmptyResponse>> {

        return retrofit.deletePostNotificationBlock(postId)
            .map(this@RetrofitPostsService::mapDeletePostNotificationBlockResult)
            .onErrorReturn(this@RetrofitPostsService::mapDeletePostNotificationBlockError)
    }

    private fun mapDeletePostNotificationBlockResult(it: EmptyResponse): Result<BasicError, EmptyResponse> {
        return Result.Success(it)
    }

    private fun <T> mapDeletePostNotificationBlockError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Passes an empty string as the second argument alongside the post id, then wraps the
     * share-link DTO.
     */
    override fun getPostShareLink(postId: String): Observable<Result<BasicError, PostShareLinkResponseDto>> {

        return retrofit.getShareLink(postId, "")
            .map(this@RetrofitPostsService::mapGetShareLinkResult)
            .onErrorReturn(this@RetrofitPostsService::mapGetShareLinkError)
    }

    private fun mapGetShareLinkResult(it: PostShareLinkResponseDto): Result<BasicError, PostShareLinkResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapGetShareLinkError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Sends the same request DTO type that createPost uses, keyed by postId, and wraps the reply
     * in Success.
     */
    override fun editPost(postId: String, request: CreatePostRequestDto): Observable<Result<BasicError, CreatePostResponseDto>> {

        return retrofit.editPost(postId, request)
            .map(this@RetrofitPostsService::mapEditPostResult)
            .onErrorReturn(this@RetrofitPostsService::mapEditPostError)
    }

    private fun mapEditPostResult(it: CreatePostResponseDto): Result<BasicError, CreatePostResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapEditPostError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * Returns the Retrofit Observable as is, so errors reach subscribers through onError rather
     * than as a Result.
     */
    override fun getUserPosts(userId: String, limit: Int?): Observable<PostsResponseDto> {

        return retrofit.getRecentPostsByAuthor(userId)

    }

    /**
     * A direct call: the spread operator expands the LongArray into the Retrofit method's varargs,
     * and any exception it throws reaches the caller unwrapped.
     */
    override fun getBadges(ids: LongArray): PostBadgesResponseDto {

        return retrofit.getBadges(*ids)

    }

    /**
     * The same kind of direct varargs call, with likeableType sent before the spread ids; an empty
     * array spreads to zero vararg arguments.
     */
    override fun getLikes(likeableType: String, ids: LongArray): LikesResponseDto {

        return retrofit.getLikes(likeableType, *ids)

    }

    override fun getOneFeed(): Observable<PostsResponseDto> {

        return retrofit.getOneFeed()

    }

    /**
     * Unlike getBadges and getLikes, this passes the array as a single argument without spreading
     * it.
     */
    override fun getPollVotes(ids: LongArray): VotesResponseDto {

        return retrofit.getPollVotes(ids)

    }

    /**
     * Emits one Success for each emitted PostResponseDto, or a single Failure if the request
     * errors.
     */
    override fun getPost(postId: String): Observable<Result<BasicError, PostResponseDto>> {

        return retrofit.getPost(postId)
            .map(this@RetrofitPostsService::mapGetPostResult)
            .onErrorReturn(this@RetrofitPostsService::mapGetPostError)
    }

    private fun mapGetPostResult(it: PostResponseDto): Result<BasicError, PostResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapGetPostError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    override fun getPostNotificationBlock(postId: String): Observable<Result<BasicError, NotificationBlockResponseDto>> {

        return retrofit.getPostNotificationBlock(postId)
            .map(this@RetrofitPostsService::mapGetPostNotificationBlockResult)
            .onErrorReturn(this@RetrofitPostsService::mapGetPostNotificationBlockError)
    }

    private fun mapGetPostNotificationBlockResult(it: NotificationBlockResponseDto): Result<BasicError, NotificationBlockResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapGetPostNotificationBlockError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    /**
     * The hashtag text goes to Retrofit unchanged, with no Result wrapping or error mapping.
     */
    override fun getPostsWithHashtag(text: String): Observable<PostsResponseDto> {

        return retrofit.getPostsWithHashtag(text)

    }

    /**
     * All three filter strings are forwarded in the same order; errors arrive through onError.
     */
    override fun getWallPosts(wall: String, sortType: String, assetType: String): Observable<PostsResponseDto> {

        return retrofit.getWallPosts(wall, sortType, assetType)

    }

    /**
     * Takes a URL string rather than an id and forwards it untouched; errors are not mapped.
     */
    override fun nextPage(url: String): Observable<PostsResponseDto> {

        return retrofit.nextPage(url)

    }

    /**
     * Calls createPostNotificationBlock with the post id and an empty string, and wraps the
     * returned body in Success.
     */
    override fun restorePost(postId: String): Observable<Result<BasicError, EmptyResponse>> {

        return retrofit.createPostNotificationBlock(postId, "")
            .map(this@RetrofitPostsService::mapCreatePostNotificationBlockResult)
            .onErrorReturn(this@RetrofitPostsService::mapCreatePostNotificationBlockError)
    }

    private fun mapCreatePostNotificationBlockResult(it: EmptyResponse): Result<BasicError, EmptyResponse> {
        return Result.Success(it)
    }

    private fun <T> mapCreatePostNotificationBlockError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    override fun reportPost(request: ReportRequestDto): Observable<Result<BasicError, ReportResponseDto>> {

        // The post id is read from the request and sent as its own argument, alongside the whole
        // request DTO.
        return retrofit.reportPost(request.postId, request)
            .map(this@RetrofitPostsService::mapReportPostResult)
            .onErrorReturn(this@RetrofitPostsService::mapReportPostError)
    }

    private fun mapReportPostResult(it: ReportResponseDto): Result<BasicError, ReportResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapReportPostError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    override fun createPost(request: CreatePostRequestDto): Observable<Result<BasicError, PostResponseDto>> {

        // A Success carries the server's PostResponseDto; any error raised upstream becomes a
        // Failure with code -1.
        return retrofit.createPost(request)
            .map(this@RetrofitPostsService::mapCreatePostResult)
            .onErrorReturn(this@RetrofitPostsService::mapCreatePostError)
    }

    private fun mapCreatePostResult(it: PostResponseDto): Result<BasicError, PostResponseDto> {
        return Result.Success(it)
    }

    private fun <T> mapCreatePostError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

    override fun votePoll(questionId: String): Observable<Result<BasicError, PollVoteResponseDto>> {

        // Forwards the question id plus an empty string to voteOnPoll.
        return retrofit.voteOnPoll(questionId, "")
            .map(this@RetrofitPostsService::mapVoteOnPollResult)
            .onErrorReturn(this@RetrofitPostsService::mapVoteOnPollError)
    }

    private fun mapVoteOnPollResult(it: PollVoteResponseDto): Result<BasicError, PollVoteResponseDto> {
        return Result.Success(it)
    }

    /**
     * The last of the per-endpoint error mappers. Each one builds the same BasicError, so a change
     * to the code or message rule has to be made in every one of them.
     */
    private fun <T> mapVoteOnPollError(it: Throwable): Result<BasicError, T> {
        val e = BasicError(-1, it.localizedMessage ?: "", it)
        return Result.Failure(e)
    }

}
