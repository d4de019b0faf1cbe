/*
 * Keeps the player's PlaybackState and drives a PlayerView2 from it: each change copies the state
 * with toBuilder, edits the copy and commits it through updateState, which stores it and binds it
 * to the view. A view must be set before any method that touches it, since the field is lateinit.
 * play, playNext, playPrevious and playTrack end in startCurrentTrack, which resets the per-track
 * fields and hands the track to loadTrackSource. Audio focus changes map onto pause, stop and
 * volume.
 */
package playback

import android.content.Context
import android.media.AudioManager
import music3.MusicRepository
import uk.NoOpPlayerView
import uk.PlayerView2
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

class PlaybackController(private val musicRepository: MusicRepository) {
    /**
     * Thirty seconds; updatePosition marks a play as reported only when elapsed is strictly
     * greater than this.
     */
    companion object {
        /**
         * Only flag a track as reported if the track was played this many milliseconds
         */
        private const val TRACK_REPORT_THRESHOLD_MS = 30000
    }

    /**
     * The current state
     */
    var state: PlaybackState = PlaybackState()
        private set

    /**
     * When the current track was started.
     */
    val trackStarted: Long
        get() = state.getTrackStarted()

    /**
     * Attach a view
     */
    fun attachView(view: PlayerView2) {
        setView(view)
    }

    /**
     * The attached view.
     */
    private lateinit var view: PlayerView2

    fun setView(view: PlayerView2) {
        this.view = view
    }

    /**
     * Throws UninitializedPropertyAccessException if no view has been set yet.
     */
    fun getView() = view

    /**
     * Update the status of current buffering. Value is a percentage between 0 and 100
     */
    fun updateBuffered(percent: Int) {
        updateState(state.toBuilder().setBufferedPercent(percent).build())
    }

    /**
     * Update the playback state, notifying the view
     */
    fun updateState(newState: PlaybackState) {
        // The field is assigned before bindModel, so anything that reads state during binding sees
        // the new value.
        state = newState
        getView().bindModel(newState)
    }

    /**
     * Adjust the new state with the current playback position
     */
    private fun updatePosition(builder: PlaybackStateBuilder) {
        // A trackStarted of 0, the default, means no start is recorded. Otherwise elapsed becomes
        // the time since trackStarted, which then moves to now, so repeated calls do not add up.
        // Example: a start at 1,000,000 and now at 1,045,000 give 45000, which is past 30000, so
        // the play is reported.
        if (builder.getTrackStarted() > 0) {
            builder.setElapsed((System.currentTimeMillis() - builder.getTrackStarted()).toInt())
            builder.setTrackStarted(System.currentTimeMillis())

            if (!builder.isTrackPlayReported() && builder.getElapsed() > TRACK_REPORT_THRESHOLD_MS) {
                builder.setTrackPlayReported(true)
            }
        }
    }

    fun play(context: Context) {
        val builder = state.toBuilder()

        // Stopped, the initial default, needs a full start; returning here skips the builder
        // below.
        if (state.isStopped()) {
            startCurrentTrack(context)

            return
        }

        builder.setTrackStarted(System.currentTimeMillis())

        // An errored state restarts the track and drops this builder. Otherwise a ready view that
        // is not playing is resumed, and any other case commits only the new trackStarted.
        if (state.isErrored()) {
            startCurrentTrack(context)

            return
        } else if (!getView().isPlaying() && getView().isReady()) {
            getView().resumePlayer()
            builder.setPlaying(true)

            updateState(builder.build())

            refreshUi(true, false)
        }

        updateState(builder.build())
    }

    fun pause() {
        if (getView().isPlaying()) {
            getView().pause2()
        }

        val builder: PlaybackStateBuilder = state.toBuilder().setPlaying(false)

        updateState(builder.build())

        refreshUi(true, false)

        // Position is measured after the pause and stored by the second commit.
        updatePosition(builder)
        updateState(builder.build())
    }

    fun onBufferComplete() {
        updateState(state.toBuilder()
                .setPlaying(false)
                .setBufferedPercent(100)
                .build())
        refreshUi(true, false)
    }

    /**
     * Repeat takes priority over autoNext; with neither set, the track pauses and rewinds to 0.
     */
    fun onTrackCompleted(context: Context) {
        if (state.isRepeat()) {
            getView().onBufferingComplete()
        } else {
            if (state.isAutoNext()) {
                playNext(context, true)
            } else {
                pause()
                getView().seekTo2(0)
            }
        }
    }
    fun playNext(context: Context, autoPlay: Boolean) {
        getView().showControls()

        val builder: PlaybackStateBuilder = state.toBuilder().setAutoNext(autoPlay)

        // Shuffle applies only with more than one track. Otherwise, with 3 tracks at index 2,
        // repeat wraps to 0, and without repeat the player pauses.
        if (state.getPlaylist().size > 1 && state.isShuffle()) {
            builder.setIndex(pickNextIndex())

            // Each branch commits before startCurrentTrack, which builds from the stored state
            // rather than from this builder.
            updateState(builder.build())

            startCurrentTrack(context)
        } else {
            if (state.getIndex() < state.getPlaylist().size - 1) {
                builder.setIndex(builder.getIndex() + 1)

                updateState(builder.build())

                startCurrentTrack(context)
            } else {
                if (state.isRepeat()) {
                    builder.setIndex(0)

                    updateState(builder.build())

                    startCurrentTrack(context)
                } else {
                    pause()
                }
            }
        }
    }

    /**
     * Flooring Math.random, which is in [0, 1), times the size gives 0 to size - 1; with 4 tracks,
     * 0.8 gives 3. Draws repeat until the index differs from the current one. With one track or
     * none, the current index is returned.
     */
    fun pickNextIndex(): Int {
        var next = 0

        if (state.getPlaylist().size > 1) {
            var looking = true

            while (looking) {
                next = Math.round(Math.floor(Math.random() * state.getPlaylist().size)).toInt()

                if (next != state.getIndex()) {
                    looking = false
                }
            }
        } else {
            next = state.getIndex()
        }

        return next
    }

    /**
     * Setting trackLoaded switches playPrevious to its position check, and onProgress scales by
     * this duration.
     */
    fun onPrepared(duration: Int) {
        updateState(state.toBuilder()
                .setPrepared(true)
                .setTrackLoaded(true)
                .setDuration(duration)
                .build())
    }

    /**
     * Before the track loads, the index always drops by one, and startCurrentTrack resets -1 to 0.
     * Once the track is loaded, it goes back on forcePrevious, or within the first 2000 of
     * position on any track past the first; otherwise it seeks to 0.
     */
    fun playPrevious(context: Context, autoPlay: Boolean, forcePrevious: Boolean) {
        val builder: PlaybackStateBuilder = state.toBuilder().setAutoNext(autoPlay)

        if (!builder.isTrackLoaded()) {
            builder.setIndex(builder.getIndex() - 1)
            updateState(builder.build())

            startCurrentTrack(context)
        } else {
            if (forcePrevious || (getView().getCurrentPosition() < 2000 && builder.getIndex() > 0)) {
                builder.setIndex(builder.getIndex() - 1)
                updateState(builder.build())

                startCurrentTrack(context)
            } else {
                getView().seekTo2(0)
                refreshUi(true, false)
            }
        }
    }

    fun stop() {
        // Stopped is committed first, so a later play goes through startCurrentTrack.
        updateState(state.toBuilder().setStopped(true).build())

        if (getView().isPlaying()) {
            getView().pause2()
        }

        getView().hideLoading()

        // Audio focus is let go once the player has stopped.
        getView().abandonAudioFocus()

        updateState(state.toBuilder().setPlaying(false).build())

        refreshUi(false, false)
    }

    /** Closing the player stops it. */
    fun close() = stop()

    fun togglePlayPause(context: Context) {
        if (state.isPlaying()) {
            pause()
        } else {
            play(context)
        }
    }

    fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Focus regained, restore the volume if it was lowered.
                restoreVolume()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Focus lost, stop playback.
                onFocusLost()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Focus lost for a short time, pause playback.
                onFocusLostTransient()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Focus lost for a short time, lower the volume.
                duckVolume()
            }
        }

        // The value is stored after the when block, so restoreVolume reads the previous one: a
        // duck followed by a gain restores volume 1.0.
        updateState(state.toBuilder().setAudioFocusState(focusChange).build())
    }

    fun duckVolume() {
        getView().setVolume2(0.5f)
    }

    fun onFocusLostTransient() {
        pause()
    }

    fun onFocusLost() {
        stop()
    }

    /**
     * A gain after a transient loss restores nothing and does not resume playback.
     */
    fun restoreVolume() {
        if (state.getAudioFocusState() == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            getView().setVolume2(1.0f)
        }
    }

    /**
     * Load the track, playing it locally if it's downloaded, otherwise from its track URL.
     * Local files have priority over the stream URL.
     */
    fun loadTrackSource(context: Context, albumTrack: MusicAlbumTrack) {
        // Both branches clear prepared, which onPrepared sets again.
        if (albumTrack.isDownloaded(context)) {
            getView().playTrack(albumTrack)

            updateState(state.toBuilder().setPrepared(false).build())
        } else {
            getView().loadUrl(albumTrack.getTrackUrl())

            updateState(state.toBuilder().setPrepared(false).build())
        }
    }

    fun loadUri(uri: String) {
        if (uri.isEmpty()) {
            updateState(state.toBuilder().setBufferedPercent(100).build())
            getView().showMessage("Unsupported audio file")
        } else {
            // The URL is resolved on a new thread, and the view is called from that thread; state
            // is not updated on this path.
            Thread {
                val playableUrl = getView().toPlayableUrl(uri)
                if (playableUrl == null) {
                    getView().showMessage("Failed: $uri")
                } else {
                    getView().playUrl(playableUrl)
                }
            }.start()
        }
    }

    fun startCurrentTrack(context: Context) {
        val builder: PlaybackStateBuilder = state.toBuilder()
                .setStreaming(false)
                .setStopped(false)
                .setErrored(false)

        updatePosition(builder)

        // An index past the end, including any index on an empty playlist, ends the call with
        // nothing committed.
        if (builder.getIndex() < builder.getPlaylist().size) {
            builder.setDownloaded(false)

            if (builder.getIndex() < 0) {
                builder.setIndex(0)
            }

            if (builder.isDontStopPlayback()) {
                builder.setDontStopPlayback(false)
            } else {
                // A failure while pausing is printed and ignored, so the new track still loads.
                try {
                    if (builder.isPlaying()) {
                        getView().pause2()
                        getView().hideLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val albumTrack = builder.getPlaylist().get(builder.getIndex())

                    // Set the current track as downloaded or otherwise
                    builder.setDownloaded(albumTrack.isDownloaded(context))

                    getView().showControls()

                    builder.setBufferedPercent(0)
                            .setDuration(0)
                            .setTrackPlayReported(false)
                            .setElapsed(0)
                            .setCurrentTrack(albumTrack)
                            .setPlaying(true)
                            .setCover(albumTrack.getTrack().getImage()?.imageFromApi
                                    ?: albumTrack.getAlbum().getImage()?.imageFromApi)
                    // This runs before the commit below, so refreshUi reads the state from before
                    // this track was set.
                    refreshUi(true, true)

                    updateState(builder.build())

                    loadTrackSource(context, albumTrack)
                } catch (ex: Exception) {
                    getView().showError(ex)
                }
            }
        }
    }

    /**
     * A downloaded track, a full buffer or a target inside the buffer seeks directly, capped at
     * duration. Otherwise it seeks 5 points short of the buffer. Example: duration 200000 and i
     * 100000 give 50 percent; with 40 buffered it seeks to 2000 times 35, which is 70000.
     */
    fun onProgress(i: Int) {
        val buffer = 5
        val percentPlayed: Long = Math.round(i.toDouble() / state.getDuration() * 100)

        if (state.isDownloaded() || state.getBufferedPercent() == 100 || percentPlayed < state.getBufferedPercent()) {
            getView().seekTo2(Math.min(i, state.getDuration()))
        } else if (percentPlayed >= state.getBufferedPercent()) {
            getView().seekTo2(Math.round((state.getDuration() / 100.toFloat()) * (state.getBufferedPercent() - buffer)))
        }

        updateState(state.toBuilder()
                .setTrackStarted(System.currentTimeMillis())
                .build())
    }

    fun playTrack(context: Context, albumTrack: MusicAlbumTrack) {
        // replacePlaylist refills, in place, the same list object that the previous state holds.
        updateState(state.toBuilder().setCurrentTrack(albumTrack)
                .setIndex(0)
                .replacePlaylist(albumTrack.toList())
                .setAutoNext(true)
                .build())
        startCurrentTrack(context)
    }

    fun toggleShuffle() {
        updateState(state.toBuilder()
                .setShuffle(!state.isShuffle())
                .build())
        refreshUi(true, false)
    }

    fun toggleRepeat() {
        updateState(state.toBuilder()
                .setRepeat(!state.isRepeat())
                .build())
        refreshUi(true, false)
    }

    /**
     * Mutes or unmutes only when showPlayer is true and a track is current; otherwise it calls
     * stop2. Only startCurrentTrack passes muted as true.
     */
    fun refreshUi(showPlayer: Boolean, muted: Boolean) {
        musicRepository.setLoading(state.isPlaying())

        if (showPlayer && state.getCurrentTrack() != null) {
            getView().setMuted(muted)
        } else {
            getView().stop2()
        }
    }

    /**
     * Sets a NoOpPlayerView, which also fills the lateinit field.
     */
    fun useDefaultView() {
        setView(NoOpPlayerView())
    }
}
