/*
 * Runs music playback as an Android service that owns one MediaPlayer and serves as the
 * PlayerView2 of an injected PlaybackController. Start intents, media keys and bound clients call
 * methods here that mostly forward to the controller. The controller decides what plays and calls
 * back into view methods such as loadUrl, playUrl, pause2 and seekTo2, which drive the player.
 * Player callbacks (prepared, completion, error, buffering) report back to the controller, and
 * updateNotificationState publishes state snapshots through the binder's event subject. onCreate
 * must inject dependencies before anything uses them, and onDestroy undoes its registrations and
 * releases the player.
 */
package uk.co.valroro.domain.music.player.service

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RemoteControlClient
import android.os.Binder
import android.os.Build
import android.view.KeyEvent
import android.widget.Toast
import app.ext.getDiscipleApplication
import app.player.RemoteControlManager
import app.dialog.showMessageDialog
import app.image.ImageDisplayer
import java.io.IOException
import java.net.URI
import javax.inject.Inject
import app.logging.Logger2 as Logger
import app.util.ActivityChecks
import app.redirect.ProxyUrlBuilder
import app.music.player.MusicNotificationHelper
import playback.PlaybackController
import playback.PlaybackState
import app.playback.PlaybackEvent
import playerstate.PlaybackStateBuilder
import uk.PlayerView2
import receiver.BaseMediaReceiver
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

open class MediaPlayerService3 : Service(),
    PlayerView2,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    AudioManager.OnAudioFocusChangeListener {

    /**
     * The same binder is returned to every client, so all bound clients share one events subject.
     */
    private val binder = LocalBinder()

    /** The service's own receiver of the media keys and of unplugged headphones, registered while it runs. */
    private val mediaButtonReceiver = MediaButtonReceiver().also { it.service = this }

    /**
     * One player is reused for every track: setDataSource resets it before each new source, and
     * onDestroy releases it.
     */
    val mediaPlayer by lazy {
        MediaPlayer()
    }

    /**
     * Only onPrepared reads this, to cancel it; showMessage creates its toasts without storing
     * them here.
     */
    var toast: Toast? = null

    @Inject
    lateinit var presenter: PlaybackController

    @Inject
    lateinit var audioManager: RemoteControlManager

    fun refreshPlayer() {
        presenter.toggleShuffle()
    }

    fun toggleRepeat() = presenter.toggleRepeat()

    fun stop() {
        presenter.stop()
    }

    fun previous(fromTouch: Boolean, force: Boolean) = presenter.playPrevious(applicationContext, fromTouch, force)

    fun refreshNotification() = updateNotificationState()

    fun playNext(fromUser: Boolean) {
        presenter.playNext(applicationContext, fromUser)
    }

    fun seekToAndUpdate(to: Int) {
        presenter.onProgress(to)
        updateNotificationState()
    }

    /**
     * Returns the controller's trackStarted value, not the player's position; getCurrentPosition
     * reads the player.
     */
    fun getPosition(): Long = presenter.trackStarted

    val currentTrack: MusicAlbumTrack?
        get() = presenter.state.currentTrack

    var remoteControlClient: RemoteControlClient? = null

    fun pause() = presenter.pause()

    fun play() = presenter.play(applicationContext)

    fun togglePlayPause() = presenter.togglePlayPause(applicationContext)

    /**
     * Any exception thrown by setDataSource reaches the caller before the listeners are set;
     * playUrl catches IOException and IllegalStateException. The stream type is set before
     * prepareAsync, as MediaPlayer requires.
     */
    fun prepare(url: String) {
        setDataSource(url)
        setPreparedListener()
        mediaPlayer.setOnBufferingUpdateListener(this)
        mediaPlayer.setOnInfoListener(this)
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setOnErrorListener(this)
        prepareAsync()
    }

    override fun playTrack(albumTrack: MusicAlbumTrack) = presenter.playTrack(applicationContext, albumTrack)

    override fun onBind(intent: Intent) = binder

    /**
     * The default onStartCommand calls onStart, so each start intent's action is checked against
     * both "pause" here and the actions handled in onStart.
     */
    override fun onStartCommand(intent: Intent?, i: Int, j: Int): Int {
        Logger.debug("MediaPlayerService3", "OnStartCommand")
        val result = super.onStartCommand(intent, i, j)
        when (intent?.action) {
            "pause" -> pause()
        }
        return result
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun registerMediaButton() {
        val receiverName = ComponentName(applicationContext, MediaButtonReceiver::class.java)
        audioManager.registerMediaButtonReceiver(receiverName)
        // One filter covers both media buttons and the headphone-unplug broadcast, so the same
        // receiver instance handles both.
        val filter = IntentFilter(Intent.ACTION_MEDIA_BUTTON).apply { addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }
        // From API 33, registration passes RECEIVER_NOT_EXPORTED, so other apps cannot deliver
        // broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mediaButtonReceiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(mediaButtonReceiver, filter)
        // The remote control client is built only once; later calls register the receiver again
        // but skip this block.
        if (remoteControlClient == null) {
            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON).apply {
                setPackage(packageName)
            }
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
            // same broadcast.
            val mediaButtonPendingIntent = PendingIntent.getBroadcast(
                applicationContext,
                0, mediaButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            remoteControlClient = RemoteControlClient(mediaButtonPendingIntent).apply {
                setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY or
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE or
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT or
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                )
                audioManager.registerRemoteControl(this)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug("MediaPlayerService3", "Create")
        // Injection must come first: registerMediaButton uses audioManager and attachView uses
        // presenter, and both are lateinit.
        getDiscipleApplication().component().inject(this)
        registerMediaButton()
        presenter.attachView(this)
    }

    override fun onStart(intent: Intent?, startid: Int) {
        Logger.debug("MediaPlayerService3", "onStart")
        super.onStart(intent, startid)
        intent?.action?.run {
            when (this) {
                "next" -> playNext(fromUser = true)
                "previous" -> previous(fromTouch = true, force = true)
                "close" -> presenter.close()
                "playpause" -> presenter.togglePlayPause(applicationContext)
            }
        }
    }

    fun close() = presenter.close()

    inner class LocalBinder : Binder() {
        // A BehaviorSubject replays the latest snapshot to each new subscriber, so a client that
        // binds late still gets the current state.
        val events = BehaviorSubject.create<PlaybackEvent>()

        val service: MediaPlayerService3
            get() = this@MediaPlayerService3
    }

    override fun resumePlayer() {
        mediaPlayer.start()
    }

    @Throws(IOException::class, IllegalStateException::class)
    open fun setDataSource(url: String) {
        // Resetting first lets the player accept a new source whatever state it was in.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(url)
    }

    open fun setPreparedListener() {
        mediaPlayer.setOnPreparedListener(this)
    }

    override fun loadUrl(url: String) = presenter.loadUri(url)

    override fun pause2() = mediaPlayer.pause()

    override fun seekTo2(progress: Int) = mediaPlayer.seekTo(progress)

    @Throws(IOException::class)
    fun loadTrack(track: MusicAlbumTrack) {
        track.prepareDataSource(applicationContext, mediaPlayer)
        setPreparedListener()
        onBufferingUpdate(mediaPlayer, 100)
        mediaPlayer.setOnInfoListener(this)
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setOnErrorListener(this)
        prepareAsync()
    }

    fun updateNotificationState() {
        val state = presenter.state
        // Builds one snapshot of the controller's state and the player's position, then emits it
        // to bound clients.
        val bManager = PlaybackStateBuilder()

        // For example, index 2 in a three-track playlist gives 3 != 3, so there is no next track
        // unless repeat is on.
        val hasNext = state.index + 1 != state.playlist.size || state.isRepeat
        // Integer division of the position in ms: at index 0 and 2500 ms, 2500 / 1000 = 2 >= 2, so
        // previous is still offered and can restart the track.
        val hasPrevious = state.index != 0 || mediaPlayer.currentPosition / 1000 >= 2

        bManager.playing(state.isPlaying)
        // Position and duration are added only once a track is loaded.
        if (state.isTrackLoaded) {
            bManager.position(mediaPlayer.currentPosition)
            bManager.duration(state.duration)
        }
        bManager.trackNumber(state.index + 1)
        state.currentTrack?.run {
            bManager.name(albumName ?: "")
            bManager.id(id.toInt())
            bManager.title(title ?: "")
            bManager.trackPlaying(isPlaying)
        }
        state.currentTrack?.run {
            bManager.albumName(album.name ?: "")
            bManager.albumId(album.id)

            // The cover comes from the track's image versions first, then falls back to the
            // album's versions, and is an empty string if neither yields a base URL.
            var cover: String? = null
            val trackVersions = track.versions
            if (trackVersions != null) {
                val trackVersion = ImageDisplayer.selectDefaultVersion(applicationContext, trackVersions)
                cover = trackVersion?.baseUrl
            }
            val albumVersions = album.versions
            if (cover == null && albumVersions != null) {
                val albumVersion = ImageDisplayer.selectDefaultVersion(applicationContext, albumVersions)
                cover = albumVersion?.baseUrl
            }
            bManager.coverUrl(cover ?: "")
        }
        bManager.bufferedPercent(state.bufferedPercent)
        bManager.hasNext(hasNext)
        bManager.hasPrevious(hasPrevious)
        bManager.shuffle(state.isShuffle)
        bManager.repeat(state.isRepeat)
        bManager.singleTrack(state.playlist.size == 1)

        binder.events.apply {
            onNext(bManager.build())
        }
    }

    override fun setVolume2(volume: Float) {
        // The same volume is applied to the left and right channels.
        mediaPlayer.setVolume(volume, volume)
    }

    override fun setMuted(muted: Boolean) {
        // Builds and posts the notification with the mute flag. A current track must be set,
        // because its album is read with !!.
        val state = presenter.state
        val hasNext = state.index + 1 != state.playlist.size || state.isRepeat
        val hasPrevious = state.index != 0 || mediaPlayer.currentPosition / 1000 >= 2
        val cover = state.cover
        val coverUrl = if (cover == null) {
            ""
        } else {
            val version = cover.versions?.let { ImageDisplayer.selectDefaultVersion(baseContext, it) }
            version?.baseUrl ?: ""
        }

        MusicNotificationHelper.buildAndPostNotification(
            baseContext,
            "${state.index + 1}. ${state.currentTrack?.albumName}",
            state.currentTrack!!.album.name,
            !state.isPlaying,
            coverUrl,
            hasPrevious,
            hasNext,
            muted,
            state.isPrepared
        )
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun cancelNotification() = MusicNotificationHelper.cancelNotification(baseContext)

    open fun prepareAsync() = mediaPlayer.prepareAsync()

    override fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(this@MediaPlayerService3)
    }

    override fun getCurrentPosition(): Int = mediaPlayer.currentPosition

    /**
     * The exception is not inspected; a dialog appears only when there is no network connection,
     * and otherwise nothing is shown.
     */
    override fun showError(e: Exception) {
        if (!ActivityChecks.checkNetworkConnection(this@MediaPlayerService3)) {
            showMessageDialog(
                title = resources.getString(R.string.error_message_offline),
                message = resources.getString(R.string.error_message_offline_track)
            )
        }
    }

    override fun isPlaying(): Boolean = mediaPlayer.isPlaying

    override fun hideLoading() {
        // The completion listener is cleared so no completion reaches the controller until
        // onPrepared sets it again.
        mediaPlayer.setOnCompletionListener(null)
        mediaPlayer.stop()
    }

    override fun bindModel(model: PlaybackState) {}

    override fun toPlayableUrl(raw: String): String {
        val proxyUrlBuilder = ProxyUrlBuilder(applicationContext)
        // URI.create throws IllegalArgumentException on a malformed string, and nothing here
        // catches it.
        val trackUri = URI.create(raw)
        return proxyUrlBuilder.resolveRedirect(trackUri).toString()
    }

    override fun playUrl(url: String) {
        // IOException is only printed; IllegalStateException leads to one reset and retry, and a
        // second failure propagates to the caller.
        try {
            prepare(url)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            // The player was in a state that rejects a new source: reset it and try once more
            mediaPlayer.reset()
            prepare(url)
        }
    }

    /**
     * Resets the player to its idle state, dropping the current source.
     */
    override fun showControls() = mediaPlayer.reset()

    /** The controller hides the player when nothing plays: the service's player is its notification. */
    override fun stop2() = cancelNotification()

    /** Nothing in the service shows a title. */
    override fun setTitle(title: String) {}

    /**
     * Requests audio focus with this service as listener, so focus changes arrive in
     * onAudioFocusChange; the player counts as ready only when the request is granted.
     */
    override fun isReady() = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    /**
     * Restarts the current track from 0 through the controller's pause and play.
     */
    override fun onBufferingComplete() {
        pause()
        mediaPlayer.seekTo(0)
        play()
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        Logger.debug("MediaPlayerService3", "onPrepared")
        // The completion listener is attached only after preparation; hideLoading and onError
        // clear it.
        mediaPlayer?.setOnCompletionListener(this)
        toast?.cancel()
        // A null player reports a duration of 0 to the controller.
        presenter.onPrepared(mediaPlayer?.duration ?: 0)
        play()
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        Logger.debug("MediaPlayerService3", "onCompletion")
        presenter.onTrackCompleted(applicationContext)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        presenter.onAudioFocusChange(focusChange)
    }

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.debug("MediaPlayerService3", "onError")
        // A what code of -38 is only logged; any other code shows a toast.
        when (what) {
            -38 -> Logger.debug("MediaPlayerService3", "onError -38")
            else -> showMessage("Unable to play audio")
        }
        mediaPlayer?.setOnCompletionListener(null)
        presenter.onBufferComplete()
        // Returning false makes MediaPlayer call its completion listener, which the line above
        // cleared, so the controller hears of the failure only through onBufferComplete.
        return false
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        Logger.debug("MediaPlayerService3", "onBufferingUpdate")
        presenter.updateBuffered(percent)
    }

    override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.debug("MediaPlayerService3", "onInfo")
        // Returning false marks the info event as not handled.
        return false
    }

    override fun onDestroy() {
        // The view is detached first so the controller stops calling back into a service whose
        // player is released below.
        presenter.useDefaultView()
        remoteControlClient?.let { audioManager.unregisterRemoteControl(it) }
        unregisterReceiver(mediaButtonReceiver)
        abandonAudioFocus()
        mediaPlayer.release()
        super.onDestroy()
        Logger.debug("MediaPlayerService3", "Destroy")
    }

    /**
     * The service field is assigned when the outer service creates this receiver.
     */
    inner class MediaButtonReceiver : BaseMediaReceiver() {
        @Inject
        lateinit var service: MediaPlayerService3

        override fun onReceiveIntent(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_MEDIA_BUTTON) {
                val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                // Only key-up events act, so one press triggers one action.
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_PLAY -> service.play()
                        KeyEvent.KEYCODE_MEDIA_PAUSE -> service.pause()
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> service.togglePlayPause()
                        KeyEvent.KEYCODE_MEDIA_NEXT -> service.playNext(true)
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> service.previous(true, true)
                    }
                }
            } else if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                // Headphones being unplugged pauses playback.
                service.pause()
            }
        }
    }

    companion object
}
