/*
 * Implements PlayerView2 with bodies that do nothing, so a caller can hold a player view that
 * ignores every command.
 */
package uk

import playback.PlaybackState
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

class NoOpPlayerView : PlayerView2 {

    override fun bindModel(model: PlaybackState) = Unit
    override fun playTrack(albumTrack: MusicAlbumTrack) = Unit
    override fun resumePlayer() = Unit
    override fun showControls() = Unit
    override fun abandonAudioFocus() = Unit
    override fun pause2() = Unit
    override fun stop2() = Unit
    override fun setMuted(muted: Boolean) = Unit
    override fun setVolume2(volume: Float) = Unit
    /**
     * Queries answer as if nothing were loaded: never playing, position 0 and never ready.
     */
    override fun isPlaying(): Boolean = false
    override fun seekTo2(currentPosition: Int) = Unit
    override fun getCurrentPosition(): Int = 0
    override fun isReady(): Boolean = false
    override fun setTitle(title: String) = Unit
    override fun hideLoading() = Unit
    override fun showMessage(message: String) = Unit
    override fun showError(e: Exception) = Unit
    override fun onBufferingComplete() = Unit
    override fun loadUrl(fileUrl: String) = Unit
    /**
     * Returns null for every uri, so this view never produces a playable url.
     */
    override fun toPlayableUrl(uri: String): String? = null
    override fun playUrl(url: String) = Unit
}
