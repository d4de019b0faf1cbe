/*
 * Declares the post operations: fetching single posts, walls, user posts, the feed and hashtag
 * searches; creating, editing, hiding, restoring, deleting and reporting posts; and poll votes,
 * share links, likes, badges and notification blocks. Most calls return an RxJava Observable.
 * Calls that can fail with a domain error wrap their payload in Result with BasicError, while the
 * feed-style calls emit PostsResponseDto directly. Batch lookups by id return their DTO as a plain
 * value. Three default methods delegate to other members.
 */
package app.posts

import okhttp3.ResponseBody
import retrofit2.Response
import core.kernel.Result
import io.reactivex.Observable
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

interface PostsApi {
    fun getPost(
        postId: String
    ): Observable<Result<BasicError, PostResponseDto>>

    /**
     * The wall, sort type and asset type are plain strings, and the interface does not check their
     * values.
     */
    fun getWallPosts(
        wall: String,
        sortType: String,
        assetType: String,
    ): Observable<PostsResponseDto>

    fun getUserPosts(
        userId: String,
        limit: Int?,
    ): Observable<PostsResponseDto>

    /**
     * Creating a post answers with PostResponseDto, but editing answers with
     * CreatePostResponseDto.
     */
    fun createPost(
        request: CreatePostRequestDto
    ): Observable<Result<BasicError, PostResponseDto>>

    fun editPost(
        postId: String,
        request: CreatePostRequestDto
    ): Observable<Result<BasicError, CreatePostResponseDto>>

    /**
     * Hide and restore return the raw ResponseBody inside Result.
     */
    fun hidePost(
        postId: String
    ): Observable<Result<BasicError, ResponseBody>>

    fun restorePost(
        postId: String
    ): Observable<Result<BasicError, ResponseBody>>

    /**
     * Delete and like lookups wrap their payload in Response, unlike hide and restore.
     */
    fun deletePost(
        postId: String
    ): Observable<Result<BasicError, Response<ResponseBody>>>

    fun getPostLikes(
        postId: String
    ): Observable<Result<BasicError, Response<ResponseBody>>>

    /**
     * Likes, badges and poll votes take batches of ids and return the DTO directly, without Observable or
     * Result.
     */
    fun getLikes(
        likeableType: String,
        ids: LongArray
    ): LikesResponseDto

    fun getBadges(
        ids: LongArray
    ): PostBadgesResponseDto

    fun reportPost(
        request: ReportRequestDto
    ): Observable<Result<BasicError, ReportResponseDto>>

    /**
     * The feed call takes no arguments, and its later pages come through nextPage.
     */
    fun getOneFeed(): Observable<PostsResponseDto>

    /**
     * Paging takes a whole url instead of separate query parameters, and it emits the same
     * PostsResponseDto as the first page.
     */
    fun nextPage(
        url: String
    ): Observable<PostsResponseDto>

    fun getPostShareLink(
        postId: String
    ): Observable<Result<BasicError, PostShareLinkResponseDto>>

    /**
     * A vote is identified by the question id alone.
     */
    fun votePoll(
        questionId: String
    ): Observable<Result<BasicError, PollVoteResponseDto>>

    fun getPollVotes(
        ids: LongArray
    ): VotesResponseDto

    /**
     * Reading and deleting a notification block are both keyed by post id.
     */
    fun getPostNotificationBlock(
        postId: String
    ): Observable<Result<BasicError, NotificationBlockResponseDto>>

    fun deletePostNotificationBlock(
        postId: String
    ): Observable<Result<BasicError, ResponseBody>>

    fun getPostsWithHashtag(
        text: String
    ): Observable<PostsResponseDto>

    fun createLike(postId: String) = hidePost(postId)

    fun deleteLike(postId: String) = getPostLikes(postId)

    /**
     * This is an alias that returns the same Observable as getPostShareLink.
     */
    fun getShareLink(postId: String) = getPostShareLink(postId)
}
