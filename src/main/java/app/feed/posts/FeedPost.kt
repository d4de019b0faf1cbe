package app.feed.posts

/**
 * The pending-post cache's name for the wall posts it merges into a feed.
 */
typealias FeedPost = WallPost
