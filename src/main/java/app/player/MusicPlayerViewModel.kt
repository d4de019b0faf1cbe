/*
 * Binds a music playback service to the UI. configure stores the album, track and flags.
 * attachPlayer then takes the service, starts the configured track unless the service is already
 * on it, and relays events from a BehaviorSubject into stateLiveData on the main thread. Between
 * startPositionTimer and stopPositionTimer, a Timer refreshes the service notification every 500
 * ms, and stopPositionTimer closes the service when stopOnHide was set.
 */
package app.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.playback.PlaybackEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import java.util.Timer
import java.util.TimerTask

class MusicPlayerViewModel : ViewModel() {

    val stateLiveData = MutableLiveData<PlaybackEvent>()

    private var album: MusicAlbum? = null
    private var currentTrack: MusicAlbumTrack? = null
    private var disciplePlayer: MediaPlayerService3? = null
    val service: MediaPlayerService3? get() = disciplePlayer
    private var stopOnHide: Boolean = false
    private var minimalControls: Boolean = false
    private var positionTimer: Timer? = null
    private var positionTask: TimerTask? = null
    private var subscription: Disposable? = null

    companion object {
        private val UPDATE_INTERVAL_MS = 500L
    }

    fun attachPlayer(service: MediaPlayerService3, state: BehaviorSubject<PlaybackEvent>) {
        disciplePlayer = service
        ensureTrackLoaded()
        disciplePlayer?.refreshNotification()

        // Disposing the old subscription first means a second attach never leaves two streams
        // writing into stateLiveData.
        subscription?.dispose()
        subscription = state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { playbackEvent -> stateLiveData.setValue(playbackEvent) },
                { _ -> })
    }

    fun configure(folder: MusicAlbum?, albumTrack: MusicAlbumTrack?, stopOnHide: Boolean?, minimalControls: Boolean?) {
        this.album = folder
        this.currentTrack = albumTrack
        // Null flags fall back to false.
        this.stopOnHide = stopOnHide ?: false
        this.minimalControls = minimalControls ?: false
    }

    // Starts the configured track unless the service is already playing it
    fun ensureTrackLoaded() {
        val currentTrack = disciplePlayer?.currentTrack
        // Only ids are compared. With configured id 5, a service on id 5 is left alone, and a
        // service on id 7 gets playTrack for 5. With no configured track, neither branch plays
        // anything.
        val isDifferentTrack = this.currentTrack?.id != currentTrack?.id
        if (currentTrack == null) {
            this.currentTrack?.let { disciplePlayer?.playTrack(it) }
        } else if (isDifferentTrack) {
            this.currentTrack?.let { disciplePlayer?.playTrack(it) }
        }
    }

    fun startPositionTimer() {
        positionTask = object : TimerTask() {
            override fun run() {
                disciplePlayer?.refreshNotification()
            }
        }
        positionTimer = Timer()
        // A delay of 0 fires at once and then every UPDATE_INTERVAL_MS on the Timer's own
        // background thread.
        positionTimer?.schedule(positionTask, 0, UPDATE_INTERVAL_MS)
    }

    fun stopPositionTimer() {
        positionTask?.cancel()
        // A cancelled Timer cannot be rescheduled, which is why startPositionTimer builds a new
        // Timer on each call.
        positionTimer?.cancel()
        if (stopOnHide) {
            disciplePlayer?.close()
        }
    }

    fun hasMinimalControls() = minimalControls

    /**
     * Afterwards stateLiveData gets no more events until attachPlayer subscribes again.
     */
    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }

    fun resetPlayback() {
        disciplePlayer?.refreshNotification()
    }
}
