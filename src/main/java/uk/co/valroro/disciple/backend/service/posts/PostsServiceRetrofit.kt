/*
 * Declares the Retrofit endpoints for posts, comments, likes, polls, reports, share links,
 * notification blocks and feeds. Most methods return an Observable of one of three things: a
 * parsed DTO, a raw unparsed ResponseBody, or a whole Response where the status matters.
 * getBadges, getLikes and getPollVotes return their body type itself instead. The feed calls share
 * PostsResponseDto with nextPage, which takes a full URL through @Url.
 */
package uk.co.valroro.disciple.backend.service.posts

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
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.LikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostBadgesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostLikesResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.VotesResponseDto

interface PostsServiceRetrofit {

    companion object Creator {
        fun create(retrofit: Retrofit): PostsServiceRetrofit =
            retrofit.create<PostsServiceRetrofit>(PostsServiceRetrofit::class.java)
    }

    /**
     * type and id fill the first two segments, e.g. "posts" and 7 give /api/v1/posts/7/comments.
     */
    @POST("/api/v1/{type}/{post-id}/comments")
    fun createComment(@Path("type") type: String, @Path("post-id") id: Long, @Body request: CreateCommentRequestDto): Observable<CreateCommentResponseDto>

    /**
     * createLike and deleteLike share one path and differ only in using POST or DELETE. The body
     * is typed Any, so its serialized shape comes from whatever object the caller passes.
     */
    @POST("/api/v1/{likeType}/{post-id}/like")
    fun createLike(@Path("likeType") likeType: String, @Path("post-id") postId: String, @Body dummy: Any): Observable<ResponseBody>

    @POST("/api/v1/posts")
    fun createPost(@Body request: CreatePostRequestDto): Observable<PostResponseDto>

    @POST("/api/v1/posts/{post_id}/post_notification_block")
    fun createPostNotificationBlock(@Path("post_id") postId: String, @Body dummy: Any): Observable<ResponseBody>

    @DELETE("/api/v1/{likeType}/{post-id}/like")
    fun deleteLike(@Path("likeType") likeType: String, @Path("post-id") postId: String): Observable<Response<ResponseBody>>

    /**
     * The Response wrapper delivers a non-2xx status to the caller as a value, with the body left
     * as an unparsed ResponseBody.
     */
    @DELETE("/api/v1/posts/{post_id}")
    fun deletePost(@Path("post_id") postId: String): Observable<Response<ResponseBody>>

    @DELETE("/api/v1/posts/{post_id}/post_notification_block")
    fun deletePostNotificationBlock(@Path("post_id") postId: String): Observable<ResponseBody>

    /**
     * Edits reuse the create request type but are sent as PATCH and parsed as
     * CreatePostResponseDto, whereas createPost parses into PostResponseDto.
     */
    @PATCH("/api/v2/posts/{post-id}")
    fun editPost(@Path("post-id") postId: String, @Body request: CreatePostRequestDto): Observable<CreatePostResponseDto>

    /**
     * This is the same path as MembersServiceRetrofit.getPostLikedMembers, parsed here into
     * PostLikesResponseDto.
     */
    @GET("/api/v2/posts/{post_id}/liking_users")
    fun getPostLikes(@Path("post_id") postId: String): Observable<PostLikesResponseDto>

    /**
     * A vararg with a repeated query name sends one "ids[]" pair per element, e.g. ids 1,2 gives
     * ids[]=1&ids[]=2. With no ids, no parameter is sent. The body type is returned directly,
     * without the Observable wrapper.
     */
    @GET("api/v2/posts/badges")
    fun getBadges(@Query("ids[]") vararg ids: Long): PostBadgesResponseDto

    /**
     * The type is sent once and each id adds a likeable_ids[] pair, e.g. "Post" with ids 3 and 4
     * gives likeable_type=Post&likeable_ids[]=3&likeable_ids[]=4.
     */
    @GET("/api/v2/account/likes")
    fun getLikes(@Query("likeable_type") likeableType: String, @Query("likeable_ids[]") vararg ids: Long): LikesResponseDto

    @GET("/api/v2/recent_posts")
    fun getOneFeed(): Observable<PostsResponseDto>

    /**
     * This takes a LongArray rather than a vararg. Retrofit expands it the same way, with one
     * question_ids[] pair per element and none for an empty array.
     */
    @GET("/api/v2/account/poll_votes")
    fun getPollVotes(@Query("question_ids[]") ids: LongArray): VotesResponseDto

    @GET("/api/v2/posts/{post_id}")
    fun getPost(@Path("post_id") postId: String): Observable<PostResponseDto>

    @GET("/api/v1/posts/{post_id}/post_notification_block")
    fun getPostNotificationBlock(@Path("post_id") postId: String): Observable<NotificationBlockResponseDto>

    @GET("/api/v2/users/{user_id}/recent_posts")
    fun getRecentPostsByAuthor(@Path("user_id") userId: String): Observable<PostsResponseDto>

    /**
     * Despite the get prefix, this call is sent as a POST with an Any body.
     */
    @POST("/api/v1/posts/{post_id}/post_share_links")
    fun getShareLink(@Path("post_id") postId: String, @Body dummy: Any): Observable<PostShareLinkResponseDto>

    @GET("/api/v2/hashtags/{text}/posts")
    fun getPostsWithHashtag(@Path("text") text: String): Observable<PostsResponseDto>

    /**
     * e.g. wall "12", sortType "recent" and assetType "video" give
     * /api/v2/walls/12/recent?asset_type=video.
     */
    @GET("/api/v2/walls/{wall_id}/{sort_type}")
    fun getWallPosts(@Path("wall_id") wall: String, @Path("sort_type") sortType: String, @Query("asset_type") assetType: String): Observable<PostsResponseDto>

    /**
     * url replaces the annotated path entirely, and a relative one is resolved against the base
     * URL.
     */
    @GET
    fun nextPage(@Url url: String): Observable<PostsResponseDto>

    @POST("/api/v1/posts/{id}/reports")
    fun reportPost(@Path("id") id: String, @Body request: ReportRequestDto): Observable<ReportResponseDto>

    /**
     * questionId is a String here, while getPollVotes sends question ids as Longs.
     */
    @POST("/api/v1/polling/questions/{question_id}/vote")
    fun voteOnPoll(@Path("question_id") questionId: String, @Body dummy: Any): Observable<PollVoteResponseDto>
}
