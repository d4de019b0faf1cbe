/*
 * Collects edits to a PlaybackState: toBuilder copies every field in, chained setters change them,
 * and build makes a new PlaybackState from the current values. The original is left untouched
 * except for the playlist. That list is passed by reference both ways, so every state and builder
 * made from one another share it. Getters cover only the fields that are read while a state is
 * being edited.
 */
package playback

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

/**
 * Parameters must stay in the same order as PlaybackState's constructor, since toBuilder and build
 * pass them by position.
 */
class PlaybackStateBuilder(
        private var elapsed: Int,
        private var playing: Boolean,
        private var playlist: MutableList<MusicAlbumTrack>,
        private var index: Int,
        private var autoNext: Boolean,
        private var streaming: Boolean,
        private var errored: Boolean,
        private var stopped: Boolean,
        private var trackPlayReported: Boolean,
        private var downloaded: Boolean,
        private var dontStopPlayback: Boolean,
        private var audioFocusState: Int,
        private var currentTrack: MusicAlbumTrack?,
        private var trackStarted: Long,
        private var duration: Int,
        private var bufferedPercent: Int,
        private var prepared: Boolean,
        private var trackLoaded: Boolean,
        private var repeat: Boolean,
        private var shuffle: Boolean,
        private var cover: ImageFromApi?
) {
    /**
     * Each setter returns this so calls chain, and no value is checked, so any value is stored as
     * given.
     */
    fun setShuffle(shuffle: Boolean): PlaybackStateBuilder {
        this.shuffle = shuffle

        return this
    }

    fun setStopped(stopped: Boolean): PlaybackStateBuilder {
        this.stopped = stopped
        return this
    }

    fun setTrackPlayReported(reported: Boolean): PlaybackStateBuilder {
        this.trackPlayReported = reported
        return this
    }

    /**
     * Takes a time in milliseconds from System.currentTimeMillis; 0 tells updatePosition that no
     * start is recorded.
     */
    fun setTrackStarted(currentTimeMillis: Long): PlaybackStateBuilder {
        this.trackStarted = currentTimeMillis
        return this
    }

    /**
     * Each call makes a new state, so one builder can commit twice, as pause does, with later
     * edits only in the second state.
     */
    fun build() = PlaybackState(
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

    fun getElapsed() = elapsed
    fun isDontStopPlayback() = dontStopPlayback
    /**
     * Reads reflect edits already made on this builder, which playNext relies on when it adds 1 to
     * the index.
     */
    fun getIndex() = index
    fun getPlaylist() = playlist
    fun isTrackPlayReported() = trackPlayReported
    fun getTrackStarted() = trackStarted
    fun isPlaying() = playing
    fun isTrackLoaded() = trackLoaded

    fun setAutoNext(autoPlay: Boolean): PlaybackStateBuilder {
        this.autoNext = autoPlay
        return this
    }

    fun setBufferedPercent(percent: Int): PlaybackStateBuilder {
        this.bufferedPercent = percent
        return this
    }

    /**
     * Accepts null, which startCurrentTrack passes when neither the track image nor the album
     * image yields one.
     */
    fun setCover(coverImageUrl: ImageFromApi?): PlaybackStateBuilder {
        this.cover = coverImageUrl
        return this
    }

    fun setElapsed(elapsed: Int): PlaybackStateBuilder {
        this.elapsed = elapsed
        return this
    }

    fun setCurrentTrack(currentTrack: MusicAlbumTrack): PlaybackStateBuilder {
        this.currentTrack = currentTrack
        return this
    }

    fun setDontStopPlayback(dontStopPlayback: Boolean): PlaybackStateBuilder {
        this.dontStopPlayback = dontStopPlayback
        return this
    }

    fun setDownloaded(downloaded: Boolean): PlaybackStateBuilder {
        this.downloaded = downloaded
        return this
    }

    fun setDuration(duration: Int): PlaybackStateBuilder {
        this.duration = duration
        return this
    }

    fun setErrored(errored: Boolean): PlaybackStateBuilder {
        this.errored = errored
        return this
    }

    /**
     * Any value is accepted; startCurrentTrack resets a negative index to 0 and does nothing with
     * one past the end.
     */
    fun setIndex(index: Int): PlaybackStateBuilder {
        this.index = index
        return this
    }

    fun setPlaying(isPlaying: Boolean): PlaybackStateBuilder {
        this.playing = isPlaying
        return this
    }

    fun setStreaming(isStreaming: Boolean): PlaybackStateBuilder {
        this.streaming = isStreaming
        return this
    }

    fun setTrackLoaded(trackLoaded: Boolean): PlaybackStateBuilder {
        this.trackLoaded = trackLoaded
        return this
    }

    /**
     * Holds an AudioManager focus-change value, which restoreVolume compares with the duck code.
     */
    fun setAudioFocusState(lastKnownAudioFocusState: Int): PlaybackStateBuilder {
        audioFocusState = lastKnownAudioFocusState
        return this
    }

    /**
     * Clears and refills the shared list in place, so the state this builder came from also sees
     * the new tracks.
     */
    fun replacePlaylist(toPlaylist: List<MusicAlbumTrack>): PlaybackStateBuilder {
        playlist.clear()
        playlist.addAll(toPlaylist)
        return this
    }

    fun setPrepared(prepared: Boolean): PlaybackStateBuilder {
        this.prepared = prepared
        return this
    }

    fun setRepeat(repeat: Boolean): PlaybackStateBuilder {
        this.repeat = repeat
        return this
    }
}
