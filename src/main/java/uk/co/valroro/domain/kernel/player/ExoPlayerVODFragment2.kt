/*
 * Plays a chain of on-demand videos in a fragment. It renders a VideoPlayer onto a TextureView
 * surface and overlays like, comment, share and mute controls backed by VideoPlayerViewModel.
 * Arguments written by FragmentFactory.create are read in onCreateView to look up the VideoChain
 * and configure the view model. onResume, setUserVisibleHint, the surface-texture callback, audio
 * focus changes, retries and start all lead into prepareAndPlay, which only builds and attaches a
 * player while pendingReload is true. Pausing or releasing saves resumePosition and sets
 * pendingReload again, so the next prepareAndPlay resumes from that point. Player callbacks drive
 * setPlayerUi, move to the next video when one ends, and schedule delayed retries on errors.
 */
package uk.co.valroro.domain.kernel.player

import android.app.Activity
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.share.model.ShareLinkContent
import com.google.android.exoplayer.AspectRatioFrameLayout
import com.google.android.exoplayer.ExoPlayer
import javax.inject.Inject
import kotlin.jvm.JvmField
import app.client.core.dialog.DialogLauncher
import app.client.core.feature.haptic.service.HepticFeedback
import app.client.core.feature.media.factory.ViewModelFactory
import app.client.core.feature.media.viewmodel.PlayerMode
import app.client.core.feature.media.viewmodel.PlayerUi
import app.client.core.feature.media.viewmodel.ShareType
import app.client.core.feature.media.viewmodel.VideoPlayerViewModel
import app.client.core.playback.BandwidthMeter
import app.client.core.playback.HlsSource
import app.client.core.playback.Mp4Source
import app.client.core.playback.PlaybackError
import app.client.core.playback.VideoPlayer
import app.client.core.data.base.support.logging.AppLog
import app.client.core.data.base.support.logging.Logger
import app.client.core.data.base.repository.posts.PostRepository
import app.client.core.data.base.repository.video.VideoRepository
import app.client.core.data.base.storage.local.LocalDataStorage
import app.client.core.ui.BaseFragment
import app.client.core.ui.showShareDialog
import app.client.core.helpers.ProfileEventSender
import app.client.core.helpers.ShareHelper
import app.client.core.analytics.taplytics.TaplyticsTracker
import app.client.core.theme.provider.ColorTheme
import app.client.core.tracking.screen.AnalyticsScreen
import app.client.core.screens.PlayerScreen
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat
import uk.co.valroro.view.ExoTextureView

/**
 * Implements PlayerScreen. onResume passes this fragment to viewModel.attach, and
 * hideShareOptions, onLikeFinished and onPostUpdated are the PlayerScreen overrides.
 */
class ExoPlayerVODFragment2 : BaseFragment(), PlayerScreen {

    /**
     * These are filled by appComponent.inject in onCreate, so nothing may read them before that
     * call. The viewModel lazy reads four of them the first time it is accessed.
     */
    @Inject lateinit var videoRepository: VideoRepository
    @Inject lateinit var logger: Logger
    @Inject lateinit var heptic: HepticFeedback
    @Inject lateinit var postRepository: PostRepository
    @Inject lateinit var taplyticsTracker: TaplyticsTracker
    @Inject lateinit var localDataStorage: LocalDataStorage


    /**
     * Built in onCreate with audioFocusListener. audioFocusState starts null, so the first state
     * the listener reports counts as a change.
     */
    private var audioFocusManager: g.i.a.b.a0.b? = null
    private var audioFocusState: g.i.a.b.a0.a? = null
    /**
     * scheduleRetry increments this and stops posting retries once it reaches 5. Nothing in this
     * class lowers it.
     */
    private var retryCount = 0

    /**
     * Set by likeClick while a like request is pending and cleared by onLikeFinished, so repeated
     * taps are dropped.
     */
    private var clickDebounced: Boolean = false
    /**
     * Taken from the IS_IN_VIEW_PAGER argument. When true, playback follows userVisibleHint
     * instead of starting on every resume.
     */
    private var inViewPager = false
    private var hideCloseButton = false
    private var player: VideoPlayer? = null
    /**
     * Gate for prepareAndPlay. It is set by onCreate, releasePlayer, retryRunnable and start, and
     * cleared only after a surface has been attached to the player.
     */
    private var pendingReload = false
    /**
     * Makes requestAudioFocus and abandonAudioFocus act only on a real transition, so repeated
     * calls do not reach audioFocusManager twice.
     */
    private var audioFocusRequested = false
    private var videoFormat: VideoFormat? = null
    private var mediaController: MediaController? = null
    private var analyticsListener: AnalyticsListener? = null
    private var currentVideo: Video? = null
    /**
     * Advanced when a video reaches STATE_ENDED, so the chain plays in iteration order.
     */
    private var videoIterator: Iterator<Video>? = null
    private var videoChain: VideoChain? = null
    private var hasError: Boolean = false
    /**
     * Last state reported by onStateChanged. onDestroy reads it to decide whether to report a
     * stop, and updateLikeState reads it to keep the corner like button hidden after the end.
     */
    private var playbackState: Int = ExoPlayer.STATE_IDLE

    /**
     * Uses the theme's "post_text" color when a context exists and the theme returns a value;
     * otherwise it falls back to the resource color. It is resolved on the first viewModel access.
     */
    private val defaultColor by lazy {
        context?.let {
            ColorTheme.from(it)?.color("post_text")
        } ?: this.resources.getColor(R.color.post_text)!!
    }

    /**
     * ButterKnife binds these in onCreateView. Touching any lateinit view before then throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.root_view) lateinit var rootView: ViewGroup
    @BindView(R.id.video_frame) lateinit var videoFrame: AspectRatioFrameLayout
    @BindView(R.id.tweet_button) lateinit var tweetButton: ImageView
    @BindView(R.id.buffering_progress) lateinit var bufferingProgress: ProgressBar
    @BindView(R.id.share_fb_button) lateinit var shareFbButton: ImageView
    @BindView(R.id.share_all_button) lateinit var shareAllButton: ImageView
    @BindView(R.id.like_button_img) lateinit var likeButtonImg: ImageView
    @BindView(R.id.like_progress) lateinit var likeProgress: ProgressBar
    @BindView(R.id.share_label) lateinit var shareLabel: TextView
    @BindView(R.id.mute_view) lateinit var muteView: AppCompatImageView

    /**
     * Playback position in ms to restore. It starts at -1, and prepareAndPlay seeks only when the
     * value is above 0, then resets it to 0. For example, pausing at 42000 saves 42000, and the
     * next attach seeks to 42000 and stores 0. onDestroy also reports it.
     */
    private var resumePosition: Long = -1
    /**
     * Captured in onAttach. prepareAndPlay skips player setup when it is null or finishing.
     */
    private var activity: Activity? = null


    /**
     * Scoped to this fragment through ViewModelProviders. The factory lambda builds a
     * VideoPlayerViewModel only when the store has none yet.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory { VideoPlayerViewModel(heptic, localDataStorage, videoRepository, postRepository, defaultColor) }).get(VideoPlayerViewModel::class.java)
    }

    /**
     * Each share button hands onShareSuccess to viewModel.share as the callback. That callback
     * branches on the ShareType it is given.
     */
    private val tweetClick = View.OnClickListener {
        viewModel.share(ShareType.TWITTER, ::onShareSuccess)
    }

    private val shareFacebookClick = View.OnClickListener {
        viewModel.share(ShareType.FACEBOOK, ::onShareSuccess)
    }

    /**
     * The ALL share runs inside the dialog's lambda, but trackShareAll fires on every tap,
     * whatever the dialog outcome.
     */
    private val shareAllClick = View.OnClickListener {
        showShareDialog {
            viewModel.share(ShareType.ALL, ::onShareSuccess)
        }
        taplyticsTracker.trackShareAll()
    }

    /**
     * Shared by both like buttons. A tap is ignored while a previous like is pending or when there
     * is no post. Otherwise it swaps the image for a spinner until updateLikeState restores it.
     */
    private val likeClick = View.OnClickListener {
        if (!clickDebounced && viewModel.currentPost() != null) {
            clickDebounced = true
            likeProgress.visibility = View.VISIBLE
            likeButtonImg.visibility = View.GONE
            viewModel.toggleLike()
        } else {
            AppLog.logDebug("ExoPlayerFragment", "debounced")
        }
    }

    /**
     * Opens the post only for a verified account, where verification honours the
     * email-confirmation feature flag. A null account fails that check and gets the dialog with a
     * null email.
     */
    private val commentClick = View.OnClickListener {
        if(viewModel.currentPost() == null) return@OnClickListener
        val me = accountRepository().currentAccount()
        if (me?.isVerified(appConfig().appFeatures().isEmailConfirmationEnabled()) == true) {
            ProfileEventSender(requireActivity()).open(viewModel.currentPostId(), false)
        } else {
            DialogLauncher.show(me?.emailAddress(), requireActivity().supportFragmentManager)
        }
    }


    // Rebuilds the player when the receiver reports a changed state
    private val audioFocusListener = g.i.a.b.a0.b.c { newFocusState ->
        val focusChanged = newFocusState != audioFocusState
        // A new state saves the position and rebuilds the player. releasePlayer sets
        // pendingReload, so prepareAndPlay proceeds and seeks back. A repeated state only
        // unsuspends the existing player.
        if (player != null && focusChanged) {
            audioFocusState = newFocusState
            resumePosition = player!!.currentPosition()
            releasePlayer()
            prepareAndPlay()
        } else if (player != null) {
            player!!.setSuspended(false)
        }
    }

    private val playerListener = object : VideoPlayer.EventListener {
        override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int, pixelRatio: Float) {
            AppLog.logDebug(TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$pixelRatio")
            // In Fit mode the frame takes the video's ratio; for example, 1920x1080 gives 1.778.
            // Other modes scale the texture view instead.
            if (viewModel.playerMode() == PlayerMode.Fit) {
                setAspectRatio(width.toFloat() / height)
            } else {
                textureView?.setVideoSize(width.toFloat(), height.toFloat(), ExoTextureView.ScaleMode.START_END)
            }
        }

        override fun onStateChanged(playWhenReady: Boolean, state: Int) {
            playbackState = state
            when (state) {
                ExoPlayer.STATE_BUFFERING -> {
                    AppLog.logDebug("ExoPlayerFragment", "STATE_BUFFERING")
                    setPlayerUi(PlayerUi.Buffering)
                    // Buffering also refreshes the like buttons from the current post.
                    onPostUpdated()
                }
                ExoPlayer.STATE_READY -> {
                    AppLog.logDebug("ExoPlayerFragment", "STATE_READY")
                    // Reaching READY hides the end-of-video options and clears the dim background
                    // that STATE_ENDED may have set.
                    postVideoOptionsLayout.visibility = View.GONE
                    videoControlsOverlay.setBackgroundColor(Color.TRANSPARENT)
                    // playWhenReady picks Ready, which also hides the info overlay and spinner, or
                    // PlayerReady, which only shows the video surfaces.
                    if (playWhenReady) {
                        setPlayerUi(PlayerUi.Ready)
                    } else {
                        setPlayerUi(PlayerUi.PlayerReady)
                    }
                }
                ExoPlayer.STATE_PREPARING -> {
                    AppLog.logDebug("ExoPlayerFragment", "STATE_PREPARING")
                    setPlayerUi(PlayerUi.Buffering)
                }
                // Reports completion with the ad flag of the video that just ended, then hides the
                // corner like button.
                ExoPlayer.STATE_ENDED -> {
                    analyticsListener?.onVideoCompleted(currentVideo is AdVideo)
                    videoCornerLikeButton.visibility = View.GONE
                    AppLog.logDebug(TAG, "STATE_ENDED ")
                    setPlayerUi(PlayerUi.Ready)
                    // If more videos remain, the next one becomes current and the player is
                    // rebuilt for it. A released player sets pendingReload, so prepareAndPlay
                    // runs.
                    if (videoIterator!!.hasNext()) {
                        currentVideo = videoIterator!!.next()
                        reloadPlayer()
                    } else {
                        // On the last video, looping restarts from 0. Otherwise either the options
                        // overlay is shown dimmed (kept hidden when there is no post) or the host
                        // activity finishes.
                        if (viewModel.isLooping()) {
                            player!!.seekTo(0L)
                        } else {
                            if(viewModel.showOptionsOnEnd()){
                                postVideoOptionsLayout.visibility = if(viewModel.currentPost() == null) View.GONE else View.VISIBLE
                                videoControlsOverlay.setBackgroundResource(R.color.fixed_color_black_opacity_60)
                            } else
                                activity?.finish()
                        }
                    }
                }
            }
        }

        override fun onError(exception: Exception) {
            AppLog.logError(TAG, "onError " + exception.message)
            logger.log("", "onError " + exception.message)
            hasError = true

            val playbackError = PlaybackError(exception)
            AppLog.logError(TAG, "onError: ${playbackError.kind.name}")
            // ignore does nothing. streamError, generic, unknown and any other kind retry from
            // position 0 after 5 seconds. userConnectivity retries from the current position. Each
            // case first shows its own status text.
            when (playbackError.kind) {
                PlaybackError.Kind.ignore -> {

                }
                PlaybackError.Kind.streamError -> {
                    setPlayerUi(PlayerUi.StreamError)
                    scheduleRetry(5, 0)
                }
                PlaybackError.Kind.userConnectivity -> {
                    setPlayerUi(PlayerUi.UserConnectivity)
                    // This reads player!!, so it relies on the player still existing when the
                    // error arrives.
                    scheduleRetry(5, player!!.currentPosition())
                }
                PlaybackError.Kind.generic, PlaybackError.Kind.unknown -> {
                    setPlayerUi(PlayerUi.Error)
                    scheduleRetry(5, 0)
                }
                else -> {
                    setPlayerUi(PlayerUi.Error)
                    scheduleRetry(5, 0)
                }
            }
        }
    }

    private val playerEventListener = object : VideoPlayer.InfoListener {
        // Every InfoListener callback is empty, so these events are received and dropped.
        override fun onPrimaryFormatEnabled(format: g.i.a.b.b0.e_2?, trigger: Int, mediaTimeMs: Long) {}

        override fun onTransferSample(elapsedMs: Int, bytes: Long, estimate: Long) {}

        override fun onSecondaryFormatEnabled(format: g.i.a.b.b0.e_2?, trigger: Int, mediaTimeMs: Long) {}

        override fun onFramesSkipped(count: Int, elapsed: Long) {}

        override fun onChunkLoadStarted(sourceId: Int, length: Long, type: Int, trigger: Int, format: g.i.a.b.b0.e_2?, startTimeMs: Long, endTimeMs: Long) {}

        override fun onDecoderCreated(decoderName: String, elapsedRealtimeMs: Long, durationMs: Long) {}

        override fun onChunkLoadFinished(sourceId: Int, bytesLoaded: Long, type: Int, trigger: Int, format: g.i.a.b.b0.e_2?, startTimeMs: Long, endTimeMs: Long, elapsedRealtimeMs: Long, durationMs: Long) {}
    }

    /**
     * The audio focus manager is built before injection. pendingReload starts true so the first
     * prepareAndPlay can build a player.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioFocusManager = g.i.a.b.a0.b(requireActivity(), audioFocusListener)
        pendingReload = true
        DiscipleApplication.appComponent.inject(this)
    }

    /**
     * Reads arguments before inflating, so currentVideo and the view model are set up before any
     * view is bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var likedByme = true
        arguments?.apply {
            val flags = getInt("flags")
            // initialUrl is null when the key is absent, and findChain is called with that null.
            val initialUrl : String? = if (containsKey("initialUrl")) getString("initialUrl") else null
            videoChain = videoRepository.findChain(initialUrl)
            videoIterator = videoChain?.iterator()
            // Takes the first video of the chain. With no chain or an empty one, currentVideo
            // stays null and prepareAndPlay does nothing.
            currentVideo = if (videoIterator?.hasNext() == true) videoIterator?.next() else null
            val playerModeName = getString("playerMode", PlayerMode.Fit.name)
            // valueOf throws IllegalArgumentException for a name that is not a PlayerMode
            // constant. A missing key defaults to Fit.
            val playerMode = PlayerMode.valueOf(playerModeName)
            val postId = getLong("post_id")
            val videoId = getLong("id")
            hideCloseButton = getBoolean("hideCloseButton")
            inViewPager = getBoolean("IS_IN_VIEW_PAGER")
            // liked defaults to true when the argument is missing.
            likedByme = getBoolean("liked", true)
            viewModel.setup(postId, videoId, playerMode, flags)
        }

        val view = inflater.inflate(R.layout.fragment_exoplayer_vod, container, false)
        // Binding must come before the listener wiring below, which touches bound views.
        ButterKnife.bind(this, view)

        closeButton.setOnClickListener {
            hideControls()
            requireActivity().onBackPressed()
        }

        textureView?.setSurfaceTextureListener(surfaceTextureListener)
        // Defaults the frame to about 16:9 until onVideoSizeChanged reports real dimensions. It
        // has an effect only in Fit mode.
        setAspectRatio(1.778f)
        videoLikeButton.setOnClickListener(likeClick)
        videoCornerLikeButton.setOnClickListener(likeClick)
        videoCommentButton.setOnClickListener(commentClick)
        shareAllButton.setOnClickListener(shareAllClick)
        shareFbButton.setOnClickListener(shareFacebookClick)
        tweetButton.setOnClickListener(tweetClick)
        // Returns early when there is no post yet. onPostUpdated repeats the update later.
        updateLikeState(likedByme)
        // Both observers are tied to viewLifecycleOwner and skip null values.
        viewModel.muteState().observe(viewLifecycleOwner, object: Observer<Boolean>{
            override fun onChanged(muted: Boolean?) {
                muted?.let {
                    setMuted(muted)
                }
            }
        })
        viewModel.muteEnabled().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(b: Boolean?) {
                b?.let {
                    setMuteEnabled(b)
                }
            }
        })
        return view
    }

    override fun headerVisibility(): Int = View.GONE

    override fun analyticsScreen(): AnalyticsScreen {
        // The screen is created with tracking switched off.
        return AnalyticsScreen.create(false).apply { setTracked(false) }
    }

    override fun hideShareOptions() {
        postVideoDivider.visibility = View.GONE
        shareLabel.visibility = View.GONE
        postVideoOptionsBottom.visibility = View.GONE
    }

    override fun onLikeFinished() {
        // Re-enables like taps after the view model finishes a like toggle.
        clickDebounced = false
    }

    override fun onPostUpdated() {
        if (viewModel.currentPost() != null) {
            val post = viewModel.currentPost()!!
            updateLikeState(post.liked)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    /**
     * Attaches the view model on every resume. Outside a pager, or inside one while visible, it
     * requests audio focus and prepares playback.
     */
    override fun onResume() {
        super.onResume()
        viewModel.attach(this)
        if (!inViewPager) {
            startPlayback()
        } else if (inViewPager && userVisibleHint) {
            startPlayback()
        }

        if (currentVideo != null && (!inViewPager || userVisibleHint)) {
            prepareAndPlay()
        }
    }

    /**
     * When enabled, a tap mutes or unmutes based on muteView's selected state, which setMuted
     * keeps in step.
     */
    private fun setMuteEnabled(muteFeature: Boolean){
        if(muteFeature){
            muteView.visibility = View.VISIBLE
            muteView.setOnClickListener {
                if(!muteView.isSelected)
                    viewModel.mute()
                else
                    viewModel.unmute()
            }
        }
        else muteView.visibility = View.GONE
    }

    /**
     * Tears down the player and audio focus on every pause. onResume rebuilds them.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
        viewModel.onPaused()
    }

    /**
     * Inside a pager, hiding pauses playback and showing restarts it. prepareAndPlay runs here
     * only when already resumed, because otherwise onResume will do it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (inViewPager && !isVisibleToUser) {
            pausePlayback()
        }
        if (inViewPager && isVisibleToUser) {
            startPlayback()
            if (currentVideo != null && isResumed) {
                prepareAndPlay()
            }
        }
    }

    /**
     * Reports a stop with the last saved position, unless the video had already ended.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (playbackState != ExoPlayer.STATE_ENDED) {
            analyticsListener?.onVideoStopped(currentVideo is AdVideo, resumePosition)
        }
    }

    /**
     * Does nothing until prepareAndPlay has created the controller.
     */
    private fun hideControls() {
        val controller = mediaController ?: return
        if (controller.isShowing) {
            controller.hide()
            closeButton.visibility = View.GONE
        }
    }

    /**
     * show(0) keeps the controller up until hide is called. The close button follows it unless
     * hideCloseButton is set.
     */
    private fun toggleControls() {
        if(player != null) {
            val controller = mediaController ?: return
            if (controller.isShowing) {
                controller.hide()
                closeButton.visibility = View.GONE
            } else {
                controller.show(0)
                if (!hideCloseButton) {
                    closeButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Applies mute to the player if one exists, persists the choice and updates the toggle's
     * selected state.
     */
    private fun setMuted(mute: Boolean){
        player?.setMute(mute)
        localDataStorage.setMuted(mute)
        muteView.isSelected = mute
    }

    /**
     * Sets pendingReload itself, because releasePlayer only sets it when a player exists.
     */
    private val retryRunnable = Runnable {
        if (currentVideo != null) {
            AppLog.logDebug(TAG, "Reloading...")
            pendingReload = true
            reloadPlayer()
        }
    }


    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        // If prepareAndPlay ran before the texture existed, pendingReload is still true, so
        // playback starts here.
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            if (pendingReload) {
                prepareAndPlay()
            }
        }
    }

    /**
     * Set by the host. Receives the start, stop and completion events, each with the ad flag.
     */
    fun setAnalyticsListener(analyticsListener: AnalyticsListener) {
        this.analyticsListener = analyticsListener
    }

    fun abandonAudioFocus() {
        if (audioFocusRequested) {
            audioFocusManager!!.c()
            audioFocusRequested = false
        }
    }

    fun requestAudioFocus() {
        if (!audioFocusRequested) {
            audioFocusManager!!.b()
            audioFocusRequested = true
        }
    }

    /**
     * The position must be saved before releasePlayer nulls the player. Removing retryRunnable
     * stops a pending retry from rebuilding the player after a pause.
     */
    private fun pausePlayback() {
        if (player != null) {
            resumePosition = player!!.currentPosition()
        }
        abandonAudioFocus()
        releasePlayer()
        handler.removeCallbacks(retryRunnable)
        releaseResources()
        hideControls()
    }

    private fun startPlayback() {
        requestAudioFocus()
        viewModel.onPlaybackStarted()
    }

    /**
     * Marks pendingReload so the next prepareAndPlay builds a fresh player. With no player it
     * changes nothing.
     */
    private fun releasePlayer() {
        AppLog.logDebug(TAG, "Releasing Player")
        if (player != null) {
            player!!.release()
            player = null
            pendingReload = true
        }
    }

    /**
     * Used to switch videos and retry. Release comes first so prepareAndPlay builds a new player
     * for currentVideo.
     */
    fun reloadPlayer() {
        releasePlayer()
        prepareAndPlay()
    }

    private fun setAspectRatio(aspectRatio: Float) {
        if (viewModel.playerMode() == PlayerMode.Fit) {
            videoFrame.setAspectRatio(aspectRatio)
        }
    }

    /**
     * Creates the player for the current video if needed and starts it once a surface is available.
     */
    private fun prepareAndPlay() {
        // Both empty branches skip player setup but fall through to the mute, view model and
        // controller setup below, which runs on every call.
        if (currentVideo == null || !pendingReload) {
        } else if (activity == null || activity!!.isFinishing || !isAdded) {
        } else {
            if (player == null) {
                // Crop mode passes 2 and other modes pass 1. Only Mp4Source receives this value.
                val contentType = if (viewModel.playerMode() == PlayerMode.Crop) 2 else 1
                videoFormat = currentVideo!!.videoFormat
                // A missing format shows the error text and returns before any controller setup.
                if (videoFormat == null) {
                    setPlayerUi(PlayerUi.Error)
                    return
                }

                val source: VideoPlayer.Source = when (videoFormat) {
                    VideoFormat.LocalMp4, VideoFormat.RemoteMp4 -> Mp4Source(activity, userAgent, currentVideo!!.uri, contentType)
                    VideoFormat.RemoteHls -> {
                        val bufferSize = BandwidthMeter()
                        HlsSource(activity, userAgent, currentVideo!!.uri.toString(), bufferSize)
                    }
                    VideoFormat.Unknown -> { setPlayerUi(PlayerUi.Error); return }
                    else -> {
                        setPlayerUi(PlayerUi.Error); return
                    }
                }

                // The player is built as an ad player when currentVideo is an AdVideo, and both
                // listeners are registered at once.
                player = VideoPlayer(source, currentVideo is AdVideo)
                player!!.addListener(playerListener)
                player!!.setInfoListener(playerEventListener)
            }


            // prepare runs on every pass that reaches here, including when the player already
            // existed.
            player!!.prepare()


            if (surfaceView != null) {
                val surfaceHolder = surfaceView!!.holder
                if (surfaceHolder != null) {
                    surfaceHolder.surface
                }
            } else {
                // Without a SurfaceView, playback starts only once the TextureView has a texture.
                // Otherwise pendingReload stays true and onSurfaceTextureAvailable retries.
                val surfaceTexture = textureView?.surfaceTexture
                if (surfaceTexture != null) {
                    val surface = Surface(surfaceTexture)
                    player!!.setSurface(surface)
                    player!!.setPlayWhenReady(true)

                    // Both -1 and 0 skip the seek. A saved 42000 seeks there once, then resets to
                    // 0 so later passes start normally.
                    if (resumePosition > 0) {
                        player!!.seekTo(resumePosition)
                        resumePosition = 0
                    }
                    // Cleared only after a surface is attached, so a second call does not prepare
                    // the same video again.
                    pendingReload = false
                    analyticsListener?.onVideoStarted(currentVideo is AdVideo)
                }
            }
        }

        // Mute is reapplied on each pass from the stored setting, which also covers newly built
        // players.
        viewModel.applyMute(viewModel.muteSetting())
        viewModel.onPlayerPrepared()

        // The controller is created once, anchored to rootView, with fast-forward following the
        // view model.
        if (mediaController == null) {
            val ctx = activity
            mediaController = MediaController(ctx, viewModel.useFastForward()).apply {
                setAnchorView(this@ExoPlayerVODFragment2.rootView)
            }
        }

        // addOnUnhandledKeyEventListener exists from API 28. A back key release prefers the nav
        // host's controller, falls back to onBackPressed, and consumes the event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mediaController?.addOnUnhandledKeyEventListener(View.OnUnhandledKeyEventListener { _, event ->
                if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    val currentActivity = activity
                    if (currentActivity is FragmentActivity) {
                        val fragment = currentActivity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                        val navController: NavController? = fragment?.findNavController()
                        if (navController != null) {
                            navController.s()
                        } else {
                            currentActivity.onBackPressed()
                        }
                    }
                    true
                } else false
            })
        }

        // Hidden by default and made visible below only when the view model allows controls.
        mediaController!!.visibility = View.INVISIBLE

        // Only the media play/pause key is forwarded to the controller. Other keys return false.
        rootView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                mediaController!!.dispatchKeyEvent(event)
            } else false

        }


        // A press toggles the controls and a release calls performClick. Every event is consumed.
        rootView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleControls()
            } else if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
            }
            true
        }

        if (viewModel.showControls()) {
            mediaController!!.visibility = View.VISIBLE
        }


        // The controller is bound to the player only when one exists, for example not after an
        // early return or a skipped setup.
        if(player != null) {
            mediaController!!.setMediaPlayer(player!!.playerControl())
            mediaController!!.isEnabled = true
        }
    }


    /**
     * Replaces the chain, makes its first video current and forces a fresh prepare.
     */
    fun start(videos: VideoChain) {
        videoChain = videos
        videoIterator = videos.iterator()
        currentVideo = if (videoIterator == null) null else videoIterator!!.next()
        pendingReload = true
        prepareAndPlay()
    }


    /**
     * All UI changes from setPlayerUi and all retries are posted through this one handler, and
     * pausePlayback cancels retries on it.
     */
    private val handler: Handler = Handler()
    /**
     * The delay is in seconds, so 5 gives 5000 ms. Removing the old callback keeps one retry
     * pending. Counts 0 to 4 post a retry, so five run; after that only the Error text shows.
     */
    private fun scheduleRetry(delay: Int, positionToStartFrom: Long) {
        resumePosition = positionToStartFrom
        if (retryCount < 5) {
            handler.removeCallbacks(retryRunnable)
            handler.postDelayed(retryRunnable, (delay * 1000).toLong())
            retryCount++
        } else {
            setPlayerUi(PlayerUi.Error)
        }
    }

    /**
     * Checks run in order: no post, then not likeable (hides every like view), then a like still
     * in progress. Only after those do the spinner, image and corner button reflect liked.
     */
    private fun updateLikeState(liked: Boolean) {

        if (viewModel.currentPost() == null)
            return
        val post = viewModel.currentPost()
        if (post != null && !post.likeable) {
            likeProgress.visibility = View.GONE
            likeButtonImg.visibility = View.GONE
            videoCornerLikeButton.visibility = View.GONE
            videoLikeButton.visibility = View.GONE
            return
        }
        if(viewModel.isLikeInProgress())
            return
        likeProgress.visibility = View.GONE
        likeButtonImg.visibility = View.VISIBLE
        if (liked) {
            videoCornerLikeButton.visibility = View.GONE
            likeButtonImg.isSelected = true
        } else {
            // When not liked, the corner button shows only while the options overlay is hidden and
            // playback has not ended.
            if (postVideoOptionsLayout.visibility == View.VISIBLE)
                videoCornerLikeButton.visibility = View.GONE
            else if (playbackState != ExoPlayer.STATE_ENDED)
                videoCornerLikeButton.visibility = View.VISIBLE
            likeButtonImg.isSelected = false
        }
    }

    /**
     * Facebook shares a ShareLinkContent built from the link URL. Twitter passes the URL to a
     * composer. ALL hands the current post to ShareHelper and needs that post to be non-null.
     */
    private fun onShareSuccess(postId: String, shareType: ShareType, videoShareLink: ShareLink) {
        when (shareType) {
            ShareType.FACEBOOK -> {
                val content = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(videoShareLink.url))
                        .build()
                g.g.k0.c.a.v(this, content)
            }
            ShareType.TWITTER -> {
                val composer = g.o.e.a.b.s_2.a(requireActivity())
                composer.e(videoShareLink.url)
                composer.d()
            }
            ShareType.ALL -> {
                val shareHelper = ShareHelper()
                shareHelper.share(viewModel.currentPost()!!, requireActivity(), videoShareLink)
            }
        }
    }



    /**
     * Every isAd argument comes from whether currentVideo is an AdVideo when the event fires.
     */
    interface AnalyticsListener {
        fun onVideoStarted(isAd: Boolean)

        fun onVideoStopped(isAd: Boolean, resumePosition: Long)

        fun onVideoCompleted(isAd: Boolean)
    }

    /**
     * The log line is written at once, but the view changes are posted to the handler, so they run
     * after the current callback returns.
     */
    fun setPlayerUi(playerUi: PlayerUi) {
        AppLog.logDebug(TAG, "PLAYER_STATE: " + playerUi.name)
        handler.post {
            when (playerUi) {
                PlayerUi.Ready -> {
                    infoOverlay.visibility = View.GONE
                    mediaPlayerInfo.visibility = View.GONE
                    bufferingProgress.visibility = View.GONE
                    surfaceView?.visibility = View.VISIBLE
                    textureView?.visibility = View.VISIBLE
                }
                PlayerUi.PlayerReady -> {
                    surfaceView?.visibility = View.VISIBLE
                    textureView?.visibility = View.VISIBLE
                }
                PlayerUi.Buffering -> {
                    infoOverlay.visibility = View.VISIBLE
                    bufferingProgress.visibility = View.VISIBLE
                    mediaPlayerInfo.visibility = View.VISIBLE
                    mediaPlayerInfo.setText(R.string.livestream_status_buffering)
                }
                PlayerUi.Error -> {
                    bufferingProgress.visibility = View.GONE
                    infoOverlay.visibility = View.VISIBLE
                    mediaPlayerInfo.visibility = View.VISIBLE
                    mediaPlayerInfo.setText(R.string.error_video_player_failed)
                }
                PlayerUi.StreamError -> {
                    infoOverlay.visibility = View.VISIBLE
                    bufferingProgress.visibility = View.VISIBLE ;                            mediaPlayerInfo.visibility = View.VISIBLE
                    mediaPlayerInfo.setText(R.string.livestream_status_server_or_artist_issue_retrying)
                }
                PlayerUi.UserConnectivity -> {
                    infoOverlay.visibility = View.VISIBLE
                    bufferingProgress.visibility = View.VISIBLE
                    mediaPlayerInfo.visibility = View.VISIBLE
                    mediaPlayerInfo.setText(R.string.error_message_network_desc)
                }
            }
        }
    }

    private val userAgent = "User-Agent"

    /**
     * videoId and postId go through !!, so passing null throws a NullPointerException. initialUrl
     * is written only when non-null, matching the containsKey check. hideCloseButton is never
     * written, so getBoolean reads false.
     */
    companion object FragmentFactory {
        private val TAG = ExoPlayerVODFragment2::class.java.simpleName

        fun create(flags: Int, playerMode: PlayerMode, initialUrl: String?, videoId: Long?, postId: Long?, liked: Boolean, isInViewPager: Boolean): ExoPlayerVODFragment2 {
            val args = Bundle().apply {
                putLong("id", videoId!!)
                putInt("flags", flags)
                putLong("post_id", postId!!)
                putBoolean("IS_IN_VIEW_PAGER", isInViewPager)
                putBoolean("liked", liked)
                if (initialUrl != null) {
                    putString("initialUrl", initialUrl)
                }
                putString("playerMode", playerMode.name)
            }

            return ExoPlayerVODFragment2().apply { arguments = args }
        }
    }

    @BindView(R.id.video_like_button) lateinit var videoLikeButton: LinearLayout
    @BindView(R.id.media_player_info) lateinit var mediaPlayerInfo: TextView
    @BindView(R.id.video_corner_like_button) lateinit var videoCornerLikeButton: TextView
    @BindView(R.id.info_overlay) lateinit var infoOverlay: View
    @BindView(R.id.video_controls_overlay) lateinit var videoControlsOverlay: View

    @BindView(R.id.post_video_options_layout) lateinit var postVideoOptionsLayout: View
    @BindView(R.id.close_button) lateinit var closeButton: View
    @BindView(R.id.post_video_divider) lateinit var postVideoDivider: View
    @BindView(R.id.post_video_options_bottom) lateinit var postVideoOptionsBottom: View
    @BindView(R.id.video_comment_button) lateinit var videoCommentButton: LinearLayout
    /**
     * Both views are nullable. prepareAndPlay takes the SurfaceView path when one is bound and
     * uses the TextureView otherwise.
     */
    @BindView(R.id.surface_view) @JvmField var surfaceView: SurfaceView? = null
    @BindView(R.id.texture_view) @JvmField var textureView: ExoTextureView? = null

}
