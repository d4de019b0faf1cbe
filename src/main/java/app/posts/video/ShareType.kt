package app.posts.video

/**
 * Share targets that share passes unchanged to its success callback.
 */
enum class ShareType {
    FACEBOOK, TWITTER, ALL;
}
