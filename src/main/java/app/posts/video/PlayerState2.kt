package app.posts.video

/**
 * Enumerates six player states covering buffering, readiness and error kinds.
 */
enum class PlayerState2 {
    Buffering, PlayerReady, Ready, Error, StreamError, UserConnectivity
}
