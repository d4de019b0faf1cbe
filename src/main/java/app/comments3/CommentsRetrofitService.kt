/*
 * Adapts the Retrofit comment endpoints held in retrofit to CommentService. Each Observable method
 * forwards its arguments and maps every emitted value to Result.Success through a companion
 * converter. Through onErrorReturn, a stream error becomes one Result.Failure item followed by
 * completion, so subscribers see failures as data rather than as onError. Every failure carries
 * BasicError code -1, the throwable's localized message or an empty string, and the throwable
 * itself. getBadges and getLikes differ: they return the DTO directly, unwrapped, and let any
 * thrown exception reach the caller.
 */
package app.comments3

import okhttp3.ResponseBody as EmptyResponse
import app.comments.CommentService
import core.kernel.Result
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentBadgesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsLikesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

class CommentsRetrofitService(private val retrofit: CommentsServiceRetrofit) : CommentService {

    override fun getPostComments(postId: String): Observable<Result<BasicError, Response<EmptyResponse>>> {
        return retrofit.deleteLike("comments", postId).map(::toDeleteLikeSuccess).onErrorReturn(::toDeleteLikeError)
    }

    override fun getPostCommentsCount(postId: String): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.createLike("comments", postId, "").map(::toCreateLikeSuccess).onErrorReturn(::toCreateLikeError)
    }

    /**
     * assetType, postId, the optional commentId and the request are passed through unchanged, so a
     * null commentId is forwarded as null.
     */
    override fun createComment(assetType: String, postId: String, commentId: String?, createCommentRequest: CreateCommentRequestDto): Observable<Result<BasicError, CreateCommentResponseDto>> {
        return retrofit.createGenericComment(assetType, postId, commentId, createCommentRequest).map(::toCreateCommentSuccess).onErrorReturn(::toCreateCommentError)
    }

    /**
     * The interface takes sortOrder before limit, but retrofit.getReplies takes limit before
     * sortOrder, so the arguments are reordered here and that order must be kept when editing the
     * call.
     */
    override fun getCommentReplies(commentId: String, afterTimestamp: String?, sortOrder: String, limit: Int): Observable<Result<BasicError, CommentRepliesResponseDto>> {
        return retrofit.getReplies(commentId, afterTimestamp, limit, sortOrder).map(::toRepliesSuccess).onErrorReturn(::toRepliesError)
    }

    override fun deleteComment(commentId: String): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.deleteComment(commentId).map(::toDeleteCommentSuccess).onErrorReturn(::toDeleteCommentError)
    }

    /**
     * Same reordering as getCommentReplies: type and postId first, then afterTimestamp, limit and
     * sortOrder in the order retrofit.getComments takes them.
     */
    override fun getComments(type: String, postId: String, afterTimestamp: String?, sortOrder: String, limit: Int): Observable<Result<BasicError, CommentsResponseDto>> {
        return retrofit.getComments(type, postId, afterTimestamp, limit, sortOrder).map(::toCommentsSuccess).onErrorReturn(::toCommentsError)
    }

    override fun editComment(commentId: String, createCommentRequest: CreateCommentRequestDto): Observable<Result<BasicError, CreateCommentResponseDto>> {
        return retrofit.editComment(commentId, createCommentRequest).map(::toEditCommentSuccess).onErrorReturn(::toEditCommentError)
    }

    override fun reportComment(request: ReportCommentRequestDto): Observable<Result<BasicError, ReportCommentResponseDto>> {
        // The comment id is read from the request itself and passed alongside the whole request,
        // so both come from one object and cannot disagree.
        return retrofit.reportComment(request.commentId, request).map(::toReportCommentSuccess).onErrorReturn(::toReportCommentError)
    }

    /**
     * The spread operator passes the LongArray as individual vararg values, and an empty array
     * passes none. There is no Observable or Result wrapping, so the DTO is returned directly and
     * any failure is thrown, not returned.
     */
    override fun getBadges(ids: LongArray): CommentBadgesResponseDto {
        return retrofit.getBadges(*ids)
    }

    override fun getComment(commentId: String): Observable<Result<BasicError, CommentResponseDto>> {
        return retrofit.getComment(commentId).map(::toCommentSuccess).onErrorReturn(::toCommentError)
    }

    /**
     * Works like getBadges: likeableType goes first, then ids are spread as varargs, the DTO is
     * returned directly and errors are thrown.
     */
    override fun getLikes(likeableType: String, ids: LongArray): CommentsLikesResponseDto {
        return retrofit.getLikes(likeableType, *ids)
    }

    /**
     * The url is forwarded untouched, so callers supply the complete next-page address rather than
     * paging parameters.
     */
    override fun nextPage(url: String): Observable<Result<BasicError, CommentsResponseDto>> {
        return retrofit.nextPage(url).map(::toNextPageSuccess).onErrorReturn(::toNextPageError)
    }

    override fun repliesNextPage(url: String): Observable<Result<BasicError, CommentRepliesResponseDto>> {
        return retrofit.repliesNextPage(url).map(::toRepliesNextPageSuccess).onErrorReturn(::toRepliesNextPageError)
    }

    /**
     * Holds one success and error converter pair per endpoint. Success converters only wrap the
     * value, and the error converters differ only in type. For example, an exception with message
     * "timeout" becomes Failure(BasicError(-1, "timeout", e)), and a null message becomes an empty
     * string through orEmpty.
     */
    companion object {
        private fun toCreateCommentSuccess(it: CreateCommentResponseDto): Result<BasicError, CreateCommentResponseDto> = Result.Success(it)
        private fun toCreateCommentError(it: Throwable): Result<BasicError, CreateCommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toCreateLikeSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> = Result.Success(it)
        private fun toCreateLikeError(it: Throwable): Result<BasicError, EmptyResponse> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toDeleteCommentSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> = Result.Success(it)
        private fun toDeleteCommentError(it: Throwable): Result<BasicError, EmptyResponse> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        /**
         * This converter wraps the whole retrofit2 Response rather than a body, so status and
         * headers reach the caller, and nothing here inspects the status code.
         */
        private fun toDeleteLikeSuccess(it: Response<EmptyResponse>): Result<BasicError, Response<EmptyResponse>> = Result.Success(it)
        private fun toDeleteLikeError(it: Throwable): Result<BasicError, Response<EmptyResponse>> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toCommentsSuccess(it: CommentsResponseDto): Result<BasicError, CommentsResponseDto> = Result.Success(it)
        private fun toCommentsError(it: Throwable): Result<BasicError, CommentsResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toEditCommentSuccess(it: CreateCommentResponseDto): Result<BasicError, CreateCommentResponseDto> = Result.Success(it)
        private fun toEditCommentError(it: Throwable): Result<BasicError, CreateCommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toCommentSuccess(it: CommentResponseDto): Result<BasicError, CommentResponseDto> = Result.Success(it)
        private fun toCommentError(it: Throwable): Result<BasicError, CommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toRepliesSuccess(it: CommentRepliesResponseDto): Result<BasicError, CommentRepliesResponseDto> = Result.Success(it)
        private fun toRepliesError(it: Throwable): Result<BasicError, CommentRepliesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toNextPageSuccess(it: CommentsResponseDto): Result<BasicError, CommentsResponseDto> = Result.Success(it)
        private fun toNextPageError(it: Throwable): Result<BasicError, CommentsResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toRepliesNextPageSuccess(it: CommentRepliesResponseDto): Result<BasicError, CommentRepliesResponseDto> = Result.Success(it)
        private fun toRepliesNextPageError(it: Throwable): Result<BasicError, CommentRepliesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))

        private fun toReportCommentSuccess(it: ReportCommentResponseDto): Result<BasicError, ReportCommentResponseDto> = Result.Success(it)
        private fun toReportCommentError(it: Throwable): Result<BasicError, ReportCommentResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage.orEmpty(), it))
    }
}
