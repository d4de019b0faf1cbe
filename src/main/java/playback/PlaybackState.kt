package playback

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

/**
 * Snapshot of player state; each change goes through toBuilder() and build() rather than mutating
 * fields. The playlist list is passed by reference, so a builder's replacePlaylist also changes
 * this state's list.
 */
class PlaybackState(
        private val elapsed: Int = 0,
        private val playing: Boolean = false,
        private val playlist: MutableList<MusicAlbumTrack> = ArrayList(),
        private val index: Int = 0,
        private val autoNext: Boolean = false,
        private val streaming: Boolean = false,
        private val errored: Boolean = false,
        private val stopped: Boolean = true,
        private val trackPlayReported: Boolean = false,
        private val downloaded: Boolean = false,
        private val dontStopPlayback: Boolean = false,
        private val audioFocusState: Int = 0,
        private val currentTrack: MusicAlbumTrack? = null,
        private val trackStarted: Long = 0,
        private val duration: Int = 0,
        private val bufferedPercent: Int = 0,
        private val prepared: Boolean = false,
        private val trackLoaded: Boolean = false,
        private val repeat: Boolean = false,
        private val shuffle: Boolean = false,
        private val cover: ImageFromApi? = null
) {
    /**
     * Copies every field positionally into a builder; the argument order must match the
     * PlaybackStateBuilder constructor exactly, since many adjacent parameters share a type and a
     * swap would still compile.
     */
    fun toBuilder() = PlaybackStateBuilder(
            elapsed,
            playing,
            playlist,
            index,
            autoNext,
            streaming,
            errored,
            stopped,
            trackPlayReported,
            downloaded,
            dontStopPlayback,
            audioFocusState,
            currentTrack,
            trackStarted,
            duration,
            bufferedPercent,
            prepared,
            trackLoaded,
            repeat,
            shuffle,
            cover
    )

    /**
     * Automatically plays the next track when a track completes.
     */
    fun isAutoNext() = autoNext
    /**
     * Percentage of the current track that has been buffered.
     */
    fun getBufferedPercent() = bufferedPercent
    /**
     * The current track
     */
    fun getCurrentTrack() = currentTrack
    /**
     * If the current track is downloaded and playing through the local file
     */
    fun isDownloaded() = downloaded
    /**
     * Duration of the current track.
     */
    fun getDuration() = duration
    /**
     * If there was an error for the current track.
     */
    fun isErrored() = errored
    /**
     * The cover of the current track.
     */
    fun getCover() = cover
    /**
     * The index of the current track in the playlist, zero based.
     */
    fun getIndex() = index
    /**
     * Android audio focus state.
     */
    fun getAudioFocusState() = audioFocusState
    /**
     * The list of tracks.
     */
    fun getPlaylist() = playlist
    /**
     * If the player is in a prepared state.
     */
    fun isPrepared() = prepared
    /**
     * If the player is in a repeat state.
     */
    fun isRepeat() = repeat
    /**
     * If the player is in a shuffle state.
     */
    fun isShuffle() = shuffle
    /**
     * If the player is in a stopped state.
     */
    fun isStopped() = stopped
    /**
     * When the track started.
     */
    fun getTrackStarted() = trackStarted
    /**
     * If the player is currently playing or not.
     */
    fun isPlaying() = playing
    /**
     * If the current track is loaded or not.
     */
    fun isTrackLoaded() = trackLoaded
}
