/*
 * Hosts a music player screen inside the main navigation layout and connects it to
 * MediaPlayerService3. Album, track and display flags arrive in extras built by buildArguments and
 * go to the view model. The service is both started and bound, and once it is bound, the binder's
 * service and event subject are handed to the view model and to the view holder. The view model's
 * state LiveData then drives each redraw of MusicPlayerViewHolder, while onResume and onPause
 * start and stop the position timer. Touches pass through a gesture detector whose callbacks all
 * return false or do nothing.
 */
package uk.co.valroro.domain.music.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import app.actionbar.ContentType
import app.ext.CreatorViewModelFactory
import app.music.player.MusicPlayerViewHolder
import app.player.MusicPlayerViewModel
import app.playback.PlaybackEvent
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.domain.music.player.service.MediaPlayerService3

class MusicPlayerActivity : MainNavActivity(), GestureDetector.OnGestureListener {

    /**
     * A single shared creator for CreatorViewModelFactory; it builds the view model with no
     * arguments, so the real setup happens later through configure and attachPlayer.
     */
    private object PlayerViewModelFactory : () -> MusicPlayerViewModel {
        override fun invoke(): MusicPlayerViewModel =
                MusicPlayerViewModel()
    }

    private val viewModel: MusicPlayerViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory(PlayerViewModelFactory))
                .get(MusicPlayerViewModel::class.java)
    }

    /**
     * Assigned only in onServiceConnected, so reading it before the service binds throws, since it
     * is lateinit.
     */
    private lateinit var mBinder: MediaPlayerService3.LocalBinder
    /**
     * Stays null whenever binding was skipped.
     */
    private var serviceConnection: ServiceConnection? = null
    private var musicPlayerView: MusicPlayerViewHolder? = null

    private lateinit var mDetector: GestureDetectorCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val container = findViewById<ViewGroup>(R.id.container)
        // The player layout is inflated into the container of activity_main, so the main
        // navigation layout surrounds it.
        LayoutInflater.from(this).inflate(R.layout.activity_music_player, container, true)

        streamHelper.attach(this)
        streamHelper.applySettings(this, ActionBarSettings.FACTORY.create(LeftIconMode.BACK, ContentType.NONE))

        // The service is started as well as bound, so binding does not become the only thing that
        // keeps it alive.
        startService(Intent(applicationContext, MediaPlayerService3::class.java))

        val playerContainer = findViewById<View>(R.id.media_player_container)

        val extras = intent.extras
        extras?.run {
            // These keys must match the ones written in buildArguments; a missing extra reads as
            // null for the parcelables and false for the flags.
            @Suppress("DEPRECATION") val album = getParcelable<MusicAlbum>("TRACK_FOLDER")
            @Suppress("DEPRECATION") val track = getParcelable<MusicAlbumTrack>("ALBUM_TRACK")
            val stopOnHide = getBoolean("stopOnHide")
            val hasMinimalControls = getBoolean("minimalControls")
            viewModel.configure(album, track, stopOnHide, hasMinimalControls)
        }

        // A null service means no player is attached yet, so the activity binds unless the caller
        // set dont_start_service. If a player is already attached, for example because the view
        // model outlived a rotation, it only reloads the track when extras exist and then resets
        // playback.
        if (viewModel.service == null) {
            if (extras == null || !extras.getBoolean("dont_start_service")) {
                connectService(object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName, service: IBinder) {
                        // The cast requires the service to return its LocalBinder, which exposes
                        // both the service and its playback event subject.
                        mBinder = service as MediaPlayerService3.LocalBinder
                        onServiceReady(mBinder.service, mBinder.events)
                    }

                    override fun onServiceDisconnected(name: ComponentName) {
                        Toast.makeText(this@MusicPlayerActivity, R.string.error_message_start_media_player,
                                Toast.LENGTH_SHORT).show()
                    }
                })
            }
        } else {
            if (intent.extras != null) {
                viewModel.ensureTrackLoaded()
            }
            viewModel.resetPlayback()
        }
        // Created after the bind request, but onServiceConnected is delivered later on the main
        // thread, so onServiceReady finds this holder already set.
        musicPlayerView = MusicPlayerViewHolder(this, playerContainer)

        viewModel.stateLiveData.observe(this) {
            if (it != null) {
                // Track fields come from the new state, while the albums JSON, the preview JSON
                // and the info text are passed back from the holder's own current values, so a
                // redraw leaves them as they were.
                musicPlayerView!!.bind(
                        it.playing,
                        it.position,
                        it.duration,
                        it.trackNumber,
                        it.name,
                        it.albumName,
                        it.coverUrl,
                        it.bufferedPercent,
                        musicPlayerView!!.albumsJson,
                        musicPlayerView!!.previewJson,
                        musicPlayerView!!.infoText,
                        it.hasNext,
                        it.hasPrevious,
                        it.shuffle,
                        it.repeat,
                        viewModel.hasMinimalControls()
                )
            }
        }

        mDetector = GestureDetectorCompat(this, this)

    }

    fun connectService(connection: ServiceConnection) {
        val intent = Intent(this, MediaPlayerService3::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
        serviceConnection = connection
    }

    fun onServiceReady(service: MediaPlayerService3, state: BehaviorSubject<PlaybackEvent>) {
        musicPlayerView?.mediaPlayerService = service
        viewModel.attachPlayer(service, state)
    }

    /**
     * Subscriptions and the binding end with the activity, while the started service keeps running.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.disposeSubscription()
        // Unbinds only when connectService ran, because serviceConnection is set nowhere else.
        serviceConnection?.let { unbindService(it) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The detector sees every touch first, and the event stops here only when the detector
        // reports it as handled.
        if (mDetector.onTouchEvent(ev))
            return true
        else
            return super.dispatchTouchEvent(ev)
    }

    override fun onDown(e: MotionEvent?) = false

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) = false

    override fun onLongPress(e: MotionEvent?) {}

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) = false

    override fun onShowPress(e: MotionEvent?) {}

    override fun onSingleTapUp(e: MotionEvent?) = false

    override fun onBackPressed() {
        // Back always finishes this activity directly instead of passing through the base class
        // handling.
        finish()
    }

    override fun onPause() {
        super.onPause()
        // The position timer runs only while the activity is in the foreground; onResume restarts
        // it.
        viewModel.stopPositionTimer()
    }

    override fun onResume() {
        super.onResume()
        // Playback is reset on every resume, and also in onCreate when a player was already
        // attached.
        viewModel.resetPlayback()
        viewModel.startPositionTimer()

        // the filter is built here but no receiver is registered with it
        val intentFilter = IntentFilter()
        intentFilter.addAction("musicplayerstop")
        intentFilter.addAction("music-player-status-refreshListData")
    }

    companion object {

        /**
         * Both parcelables may be null, and onCreate passes those nulls through to configure
         * unchanged.
         */
        fun buildArguments(folder: MusicAlbum?, albumTrack: MusicAlbumTrack?,
                           stopOnHide: Boolean, minimalControls: Boolean): Bundle {
            return Bundle().apply {
                putBoolean("stopOnHide", stopOnHide)
                putBoolean("minimalControls", minimalControls)
                putParcelable("ALBUM_TRACK", albumTrack)
                putParcelable("TRACK_FOLDER", folder)
            }
        }
    }
}
