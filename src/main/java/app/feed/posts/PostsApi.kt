/*
 * Declares the posts contract for the feed. loadPosts and the feed-filter, limit and position
 * setters return nothing. Apart from the per-call Observables, the only post data the interface
 * exposes comes from postsStreamId, postsStream and errorStream. Create, update, tag and share
 * calls each return an Observable of Result, with BasicError as the failure side.
 */
package app.feed.posts

import app.paging.ListState
import app.upload.UploadProgressListener
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

interface PostsApi {

    fun loadPosts(groupKey: String, sort: SortType, postId: String, feedType: Int, limit: Int)
    fun setFeedFilter(feedType: Int)
    fun setPostLimit(limit: Int)
    fun setPostPosition(postId: String, postPosition: Int)
    /**
     * Takes the post text, mentioned ids as Longs, an optional external URL, the files to upload,
     * and an optional progress listener and group.
     */
    fun createPost(
        postRequestOptionsDto: PostRequestOptionsDto,
        post: String,
        mentions: List<Long>,
        externalUrl: String?,
        uploadFiles: List<UploadMediaFile>,
        postListener: UploadProgressListener?,
        group: Group?
    ): Observable<Result<BasicError, Post>>

    fun updatePostTag(postId: String, tagColor: Int): Observable<Result<BasicError, Post>>
    fun updatePost(postId: String, request: UpdatePostRequest, tagColor: Int): Observable<Result<BasicError, UpdatePostResponse>>
    fun getShareLink(postId: String): Observable<Result<BasicError, ShareLink>>
    fun setPostTagColor(postId: String, tagColor: Int): Observable<Result<BasicError, Post>>
    /**
     * Has exactly the same signature as setPostTagColor, so the interface alone does not tell the
     * two apart.
     */
    fun setPostTagColorAsync(postId: String, tagColor: Int): Observable<Result<BasicError, Post>>

    fun postsStreamId(): Observable<String>
    fun postsStream(): Observable<ListState<Post>>
    fun errorStream(): Observable<BasicError>
    /**
     * Answered synchronously as a Boolean, unlike the Observable-based members.
     */
    fun hasPendingUploads(): Boolean
}
