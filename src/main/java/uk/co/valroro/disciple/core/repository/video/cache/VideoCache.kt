/*
 * Contract for a playback cache that maps media URLs to proxy URLs, reports whether a URL is
 * cached and reports readiness, state changes and failures back per video.
 */
package uk.co.valroro.disciple.core.repository.video.cache

import uk.co.valroro.disciple.core.repository.video.model.entity.Video

interface VideoCache {

    fun getProxyUrl(url: String): String

    fun isCached(url: String): Boolean

    fun playWhenReady(
        playWhenReady: Boolean,
        onReady: (Video) -> Unit,
        onStateChange: (Video, Boolean) -> Unit,
        onFailure: (Video) -> Unit,
        video: Video
    )
}
