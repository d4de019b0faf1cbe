/*
 * Declares a cache of loaded Post entities that merges them into author, group or whole-feed lists
 * and watches a post's channel for updates. The default methods at the bottom are aliases that
 * delegate directly to the abstract members, so implementers only supply the abstract ones.
 */
package app.feed.posts

import io.reactivex.Observable
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * Cache for currently loaded Post entities. Used to monitor their chat updates.
 */
interface PostFeedCache {
    fun mergeAuthorPosts(authorId: String, posts: List<Post>): List<Post>
    fun mergeGroupPosts(groupId: String, posts: List<Post>): List<Post>
    fun mergePosts(posts: List<Post>): List<Post>
    fun subscribeToPost(postId: String)
    fun cachePost(post: Post)
    fun observeUpdates(): Observable<String>

    fun mergeForWall(groupKey: String, posts: List<Post>): List<Post> = mergeGroupPosts(groupKey, posts)
    fun mergeForAuthor(authorId: String, posts: List<Post>): List<Post> = mergeAuthorPosts(authorId, posts)
    fun mergeForFeed(posts: List<Post>): List<Post> = mergePosts(posts)
    fun uploadedPostIds(): Observable<String> = observeUpdates()
    fun addPost(post: Post) = cachePost(post)
    fun trackPost(postId: String) = subscribeToPost(postId)
}
