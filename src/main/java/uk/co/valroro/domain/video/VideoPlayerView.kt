/*
 * Screen callbacks for showing buffering and starting playback of a video chain.
 */
package uk.co.valroro.domain.video

import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

interface VideoPlayerView {
    fun showBuffering()
    fun start(videos: VideoChain)
}
