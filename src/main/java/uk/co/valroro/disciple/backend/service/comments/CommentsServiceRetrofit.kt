/*
 * Declares the Retrofit endpoints for a post's comments: listing and paging comments and replies,
 * creating, replying, editing, deleting and reporting them, and reading likes and badges.
 * Factory.create turns the interface into a working client. Most methods return an Observable that
 * sends the request on subscription. The next-page methods take a whole URL instead of building
 * one from path and query values.
 */
package uk.co.valroro.disciple.backend.service.comments

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.comments.dto.CommentBadgesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsLikesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentResponseDto

interface CommentsServiceRetrofit {

	/**
	 * The Retrofit passed in needs an RxJava call adapter and converters for the DTO types, or
	 * calls to these methods fail.
	 */
	companion object Factory {
		fun create(retrofit: Retrofit): CommentsServiceRetrofit {
			return retrofit.create(CommentsServiceRetrofit::class.java)
		}
	}

	/**
	 * A null afterTimestamp leaves after_timestamp out of the URL, which asks for the list from
	 * its start. A non-null value narrows the request.
	 */
	@GET("/api/v1/{type}/{post-id}/comments?limit=10&sort_order=desc")
	fun getComments(@Path("type") type: String,
	                @Path("post-id") postId: String,
	                @Query("after_timestamp") afterTimestamp: String?,
	                @Query("limit") limit: Int,
	                @Query("sort_order") sortOrder: String): Observable<CommentsResponseDto>

	@POST("/api/v1/{type}/{post-id}/comments")
	fun createComment(@Path("type") type: String,
					  @Path("post-id") id: String,
					  @Body request: CreateCommentRequestDto): Observable<CreateCommentResponseDto>

	/**
	 * Same path and body as createComment. reply_to_id makes the new comment a reply to commentId
	 * under the same post.
	 */
	@POST("/api/v1/{type}/{post-id}/comments")
	fun replyToComment(@Path("type") type: String,
					   @Path("post-id") id: String,
					   @Query("reply_to_id") commentId: String,
					   @Body request: CreateCommentRequestDto): Observable<CreateCommentResponseDto>

	@DELETE("/api/v1/comments/{comment_id}")
	fun deleteComment(@Path("comment_id") commentId: String): Observable<ResponseBody>

	@PATCH("/api/v2/comments/{comment_id}")
	fun editComment(@Path("comment_id") id: String,
					@Body request: CreateCommentRequestDto): Observable<CreateCommentResponseDto>

	@GET("/api/v1/comments/{comment_id}")
	fun getComment(@Path("comment_id") postId: String): Observable<CommentResponseDto>

	/**
	 * The URL is used as given, resolved against the base URL if it is relative. The response is
	 * read as the same DTO that getComments returns.
	 */
	@GET
	fun nextPage(@Url url: String): Observable<CommentsResponseDto>

	@GET("/api/v1/comments/{commentId}/replies?limit=20&sort_order=asc")
	fun getReplies(@Path("commentId") commentId: String,
				   @Query("after_timestamp") afterTimestamp: String?,
				   @Query("limit") limit: Int,
				   @Query("sort_order") sortOrder: String): Observable<CommentRepliesResponseDto>

	@GET
	fun repliesNextPage(@Url url: String): Observable<CommentRepliesResponseDto>

	@POST("/api/v1/comments/{id}/reports")
	fun reportComment(@Path("id") commentId: String,
					  @Body request: ReportCommentRequestDto): Observable<ReportCommentResponseDto>

	/**
	 * There is no leading "/", so this path resolves relative to the base URL's path, unlike the
	 * other endpoints. The method returns the DTO itself rather than Observable.
	 */
	@GET("api/v2/comments/badges")
	fun getBadges(@Query("ids[]") vararg ids: Long): CommentBadgesResponseDto

	@POST("/api/v1/{likeType}/{post-id}/like")
	fun createLike(@Path("likeType") likeType: String,
				   @Path("post-id") postId: String, @Body dummy: Any)
			: Observable<ResponseBody>

	/**
	 * Wrapping the body in Response means a non-2xx reply is emitted as a value rather than as an
	 * error, so the caller can read the status code. createLike's plain ResponseBody instead fails
	 * the Observable on such replies.
	 */
	@DELETE("/api/v1/{likeType}/{post-id}/like")
	fun deleteLike(@Path("likeType") likeType: String,
                   @Path("post-id") postId: String)
            : Observable<Response<ResponseBody>>

	@GET("/api/v2/account/likes")
	fun getLikes(@Query("likeable_type") likeableType: String,
				 @Query("likeable_ids[]") vararg ids: Long): CommentsLikesResponseDto

	/**
	 * Merges createComment and replyToComment. With commentId null, reply_to_id is dropped and a
	 * top-level comment is posted. With "42", it posts a reply to comment 42.
	 */
	@POST("/api/v1/{type}/{post-id}/comments")
	fun createGenericComment(@Path("type") type: String,
							 @Path("post-id") id: String,
							 @Query("reply_to_id") commentId: String?,
							 @Body request: CreateCommentRequestDto): Observable<CreateCommentResponseDto>
}
