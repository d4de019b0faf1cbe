/*
 * Declares the comment operations: listing, paging, counting, creating, editing, deleting and
 * reporting comments, plus replies, badges and likes. Most calls return an Observable of Result,
 * with BasicError on the failure side. getBadges and getLikes instead return their DTO directly,
 * so callers get no Result error channel from them. OkHttp's ResponseBody is imported as
 * EmptyResponse and used where the body is handed back unparsed.
 */
package app.comments

import okhttp3.ResponseBody as EmptyResponse
import core.kernel.Result
import retrofit2.Response
import io.reactivex.Observable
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

interface CommentService {

    /**
     * Returns the whole Retrofit Response around an unparsed body, so callers can read the status
     * and headers as well as the raw content.
     */
    fun getPostComments(
            postId: String
    ): Observable<Result<BasicError, Response<EmptyResponse>>>

    /**
     * The count comes back as a raw body that the caller must parse itself.
     */
    fun getPostCommentsCount(
            postId: String
    ): Observable<Result<BasicError, EmptyResponse>>

    fun createComment(
            assetType: String,
            postId: String,
            commentId: String?,
            createCommentRequest: CreateCommentRequestDto
    ): Observable<Result<BasicError, CreateCommentResponseDto>>

    /**
     * Not wrapped in Observable or Result, unlike most members of this interface.
     */
    fun getBadges(
            ids: LongArray
    ): CommentBadgesResponseDto

    fun getComment(
            commentId: String
    ): Observable<Result<BasicError, CommentResponseDto>>

    fun getCommentReplies(
            commentId: String,
            afterTimestamp: String?,
            sortOrder: String,
            limit: Int
    ): Observable<Result<BasicError, CommentRepliesResponseDto>>

    fun deleteComment(
            commentId: String
    ): Observable<Result<BasicError, EmptyResponse>>

    fun getComments(
            type: String,
            postId: String,
            afterTimestamp: String?,
            sortOrder: String,
            limit: Int
    ): Observable<Result<BasicError, CommentsResponseDto>>

    /**
     * Like getBadges, this returns the DTO directly rather than an Observable of Result.
     */
    fun getLikes(
            likeableType: String,
            ids: LongArray
    ): CommentsLikesResponseDto

    fun editComment(
            commentId: String,
            createCommentRequest: CreateCommentRequestDto
    ): Observable<Result<BasicError, CreateCommentResponseDto>>

    /**
     * Takes a complete URL rather than query parameters and yields the same DTO type as
     * getComments.
     */
    fun nextPage(url: String): Observable<Result<BasicError, CommentsResponseDto>>

    /**
     * The paging counterpart of getCommentReplies, returning the same replies DTO from a complete
     * URL.
     */
    fun repliesNextPage(url: String): Observable<Result<BasicError, CommentRepliesResponseDto>>

    fun reportComment(
            request: ReportCommentRequestDto
    ): Observable<Result<BasicError, ReportCommentResponseDto>>
}
