/*
 * Adapts a CacheProxy to the VideoCache interface. URL lookups go straight to the proxy.
 * playWhenReady wraps the stream video in a CachedVideo bound to this cache. If the proxy already
 * holds its URI, the video is handed to onCached. Otherwise a listener is registered for that URI
 * and precaching is started, and the listener logs each progress update.
 */
package app.video3

import app.logging.Logger2
import cache.CacheProgressListener
import cache.CacheProxy
import java.io.File
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.CachedVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video

class ProxyVideoCache(
    private val cacheProxy: CacheProxy
) : VideoCache {

    override fun getProxyUrl(url: String): String {
        return cacheProxy.getProxyUrl(url)
    }

    override fun isCached(url: String): Boolean {
        return cacheProxy.isCached(url)
    }

    override fun playWhenReady(
        playWhenReady: Boolean,
        onCached: (Video) -> Unit,
        startPrebufferedVideo: (Video, Boolean) -> Unit,
        startPrecaching: (Video) -> Unit,
        streamVideo: Video
    ) {
        val video = CachedVideo(this, streamVideo)

        // The URI string is the key both for this check and for registering the listener below.
        if (cacheProxy.isCached(streamVideo.uri.toString())) {
            // video already cached - start play
            onCached(video)
        } else {
            // The listener is registered first, so it is in place when precaching begins.
            cacheProxy.registerListener(CachingListener(streamVideo), streamVideo.uri.toString())
            startPrecaching(video)
        }
    }

    companion object {
        /**
         * This is the log tag. simpleName is non-null for this named class.
         */
        private val className = ProxyVideoCache::class.simpleName!!
    }

    /**
     * As a nested class that is not inner, it has no reference to the cache and reads className
     * from the companion.
     */
    private class CachingListener(private val streamVideo: Video) : CacheProgressListener {
        override fun onProgress(file: File?, url: String?, percentsAvailable: Int) {
            Logger2.warn(className, "caching $percentsAvailable ${streamVideo.uri}")
        }
    }

}
