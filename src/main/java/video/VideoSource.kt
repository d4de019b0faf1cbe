package video

/** The application module's name for the video cache, [cache.CacheProxy]. */
typealias VideoSource = cache.CacheProxy
