/*
 * Turns PostsApi's methods into properties. An implementation supplies the four properties, and
 * the interface's default methods return them.
 */
package app.feed.posts

import app.paging.ListState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * The post feed as its repository keeps it: the streams and the upload flag as properties, which
 * the feed's calls read.
 */
interface PostsRepository : PostsApi {
    /**
     * Feeds postsStream(). Every call returns this same Observable, so the callers subscribe to
     * one stream.
     */
    val posts: Observable<ListState<Post>>
    val errors: Observable<BasicError>
    /**
     * Feeds postsStreamId() in the same way.
     */
    val postsStreamId: Observable<String>
    /**
     * hasPendingUploads() reads this property on each call, so the answer follows its current
     * value.
     */
    val hasPendingUploads: Boolean

    override fun postsStream(): Observable<ListState<Post>> = posts

    override fun errorStream(): Observable<BasicError> = errors

    override fun postsStreamId(): Observable<String> = postsStreamId

    override fun hasPendingUploads(): Boolean = hasPendingUploads
}

/**
 * Collects what the uploads of a new post leave behind, then builds the post's request.
 */
typealias CreatePostRequestBuilder = PostDraft
