package media

/** The provider factories' name for the video cache, [cache.CacheProxy]. */
typealias VideoSource = cache.CacheProxy
