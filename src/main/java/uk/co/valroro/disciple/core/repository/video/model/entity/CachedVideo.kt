/*
 * Decorator that keeps the wrapped video's id and format but routes its URI through the cache's
 * proxy URL.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat

class CachedVideo(
    val cache: VideoCache,
    val video: Video
) : Video {

    override val id: String
        get() = video.id

    /**
     * The wrapped URI is turned back into a string and passed to getProxyUrl, then parsed again.
     */
    override fun getUri(): Uri = Uri.parse(cache.getProxyUrl(video.getUri().toString()))

    /**
     * The format is taken from the wrapped video, not from the proxied URI.
     */
    override fun getVideoFormat(): VideoFormat = video.getVideoFormat()
}
