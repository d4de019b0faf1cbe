package app.feed.posts

/**
 * Same merge contract as PostFeedCache, but for WallPost, with channel messages pushed in by the
 * caller.
 */
interface PostFeedStore {
    fun mergeAuthorPosts(authorId: String, posts: List<WallPost>): List<WallPost>
    fun mergeGroupPosts(groupId: String, posts: List<WallPost>): List<WallPost>
    fun mergePosts(posts: List<WallPost>): List<WallPost>
    fun cachePost(post: WallPost)
    fun receiveChannelMessage(channel: String, message: String)

    fun addUpload(post: WallPost) = cachePost(post)

    /**
     * Listens for the post's processing on its channel, and keeps the wall it goes to.
     */
    fun assignWall(postId: String, wall: String) = receiveChannelMessage(postId, wall)
}
