package app.posts.video

/**
 * Holds one post's video and ad flag; adVideo can be set after creation.
 */
data class ExoPlayerMovieMeta(val hasAd: Boolean,
                              val postId: Long,
                              val video: VideoMeta,
                              var adVideo: VideoMeta? = null)
