/*
 * Declares what a player view must offer: binding a PlaybackState, starting, pausing, stopping and
 * seeking playback, volume and mute, position and readiness queries, and showing titles, loading,
 * messages and errors.
 */
package uk

import java.io.IOException
import playback.PlaybackState
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

interface PlayerView2 {
    fun bindModel(model: PlaybackState)
    /**
     * Callers must handle the IOException that playTrack may throw.
     */
    @Throws(IOException::class)
    fun playTrack(albumTrack: MusicAlbumTrack)
    fun resumePlayer()
    fun showControls()
    fun abandonAudioFocus()
    fun pause2()
    fun stop2()
    fun setMuted(muted: Boolean)
    fun setVolume2(volume: Float)
    fun isPlaying(): Boolean
    fun seekTo2(currentPosition: Int)
    fun getCurrentPosition(): Int
    fun isReady(): Boolean
    fun setTitle(title: String)
    fun hideLoading()
    fun showMessage(message: String)
    fun showError(e: Exception)
    fun onBufferingComplete()

    fun loadUrl(fileUrl: String)
    /**
     * The result is nullable; NoOpPlayerView always returns null here.
     */
    fun toPlayableUrl(uri: String): String?
    fun playUrl(url: String)
}
