package app.posts.video

/** The video screens' name for [ExoPlayerMovieMeta]. */
typealias MovieMeta = ExoPlayerMovieMeta
