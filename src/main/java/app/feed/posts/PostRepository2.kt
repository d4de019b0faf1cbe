/*
 * Declares the post data operations used by the feed. Single-item calls return an Observable of
 * Result holding either a BasicError or the value. The list loads for a user, the feed, a hashtag
 * or a wall return only a nullable Disposable rather than data, while observePosts exposes the
 * list as a ListState and observeError exposes errors separately.
 */
package app.feed.posts

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.identity.Report
import app.paging.ListState
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto

interface PostRepository2 {

    fun getPostById(postId: String): Observable<Result<BasicError, WallPost>>

    fun deletePost(postId: String): Observable<Result<BasicError, WallPost>>

    fun observePosts(): Observable<ListState<WallPost>>

    fun observeError(): Observable<BasicError>

    fun deletePostNotificationBlock(postId: String): Observable<Result<BasicError, String>>

    fun createShareLink(postId: String): Observable<Result<BasicError, ShareLink>>

    /**
     * Answered synchronously, unlike the Observable-based calls.
     */
    fun hasMorePosts(): Boolean

    fun getUserPosts(userId: String, limit: Int?): Disposable?

    fun getOneFeed(): Disposable?

    fun getPostNotificationBlock(postId: String): Observable<Result<BasicError, Boolean>>

    fun getPostsWithHashtag(text: String): Disposable?

    fun getPostUrl(postId: String): Observable<Result<BasicError, String>>

    fun refreshPosts()

    fun getWallPosts(
        wall: String,
        sortType: String,
        assetType: String,
        size: Int): Disposable?

    fun votePoll(questionId: Long): Observable<Result<BasicError, PollVoteResponseDto>>

    fun getPostGroupKey(postId: String, groupKey: String): Observable<Result<BasicError, String>>

    fun reportPost(reason: String, postId: String): Observable<Result<BasicError, Report>>

    fun insertPost(post: PostDto)

    /**
     * Alias that delegates straight to insertPost, so implementers only supply insertPost.
     */
    fun savePost(post: PostDto) = insertPost(post)

    /**
     * Lookup by numeric id, with the same result type as getPostById.
     */
    fun getPostByNumericId(postId: Long): Observable<Result<BasicError, WallPost>>
}
