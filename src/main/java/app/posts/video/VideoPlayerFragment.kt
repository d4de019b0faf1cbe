/*
 * Hosts a full-screen player for a chain of videos attached to a post, with like, comment, share
 * and mute controls over the video. Fragment arguments build a VideoChain and a
 * PostActionsViewModel in onCreate; startPlayback turns the current Video into a MediaPlayer2
 * drawing onto a surface, and playerListener reacts to player states and errors. When a video ends
 * it advances the playlist iterator, loops, shows the post options or finishes the activity. The
 * pendingStart flag, resumePosition and retryCount are shared by lifecycle callbacks, audio-focus
 * changes and delayed retries; releasePlayer must run before startPlayback whenever a fresh player
 * is needed.
 */
package app.posts.video

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.actionbar.ActionBarSettings
import app.analytics.TaplyticsTracker
import app.audio.AudioFocusManager
import app.audio.AudioFocusState
import app.dialog.EmailConfirmationFragment
import app.ext.CreatorViewModelFactory
import app.ext.discipleApplication
import app.feed.posts.PostsApi
import haptics.HapticFeedback
import app.logging.LiveStreamLogger
import app.logging.Logger2
import com.google.android.exoplayer.chunk.Format
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ShareHelper
import app.player.HlsRendererFactory
import app.player.HlsSourceFactory
import player.MediaPlayer2
import player.PlayerInitializer as Mp4SourceFactory
import player.PlaybackError as PlayerError
import app.prefs.PreferenceStore
import app.share.facebook.FacebookShare
import app.share.twitter.TwitterShare
import app.ui.BaseActionBarFragment
import app.ui.runTask
import androidx.core.content.ContextCompat as ContextColors
import app.video.VideoChainSource
import com.facebook.share.model.ShareLinkContent
import com.google.android.exoplayer.AspectRatioFrameLayout
import javax.inject.Inject
import ui.style.contextComponent
import ui.widget.PlayerControls
import ui.widget.ViewStateCallbacks
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat
import uk.co.valroro.view.ExoTextureView

/**
 * Implements ViewStateCallbacks, so onReset, onEnter and onExit below are also driven from
 * outside, while the fragment lifecycle drives playback.
 */
class VideoPlayerFragment : BaseActionBarFragment(), ViewStateCallbacks {

    /**
     * Builds the fragment and holds the retry limits used by scheduleRetry.
     */
    companion object Factory {

        private val TAG = VideoPlayerFragment::class.java.simpleName

        /**
         * scheduleRetry allows at most this many delayed reloads before it shows the error state
         * instead.
         */
        private const val MAX_RETRIES = 5
        /**
         * Delay in seconds between an error and the reload; scheduleRetry multiplies it by 1000,
         * so 5 becomes a 5000 ms postDelayed.
         */
        private const val RETRY_DELAY_S = 5

        /**
         * Packs every value into the arguments Bundle that onCreate reads back, so the keys here
         * must match those in onCreate; the mode is stored by enum name and restored with valueOf.
         */
        fun newInstance(flags: Int, mode: PlayerMode, url: String?, videoId: Long, postId: Long, liked: Boolean, isInViewPager: Boolean): VideoPlayerFragment {
            val args = Bundle()
            args.putLong("id", videoId)
            args.putInt("flags", flags)
            args.putLong("post_id", postId)
            args.putBoolean("IS_IN_VIEW_PAGER", isInViewPager)
            args.putBoolean("liked", liked)
            // The url is optional; onCreate passes null to chainFromUrl when the key is absent.
            if (url != null) {
                args.putString("initialUrl", url)
            }
            args.putString("playerMode", mode.name)
            val fragment = VideoPlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var videoRepository: VideoChainSource
    @Inject
    lateinit var logger: LiveStreamLogger
    @Inject
    lateinit var heptic: HapticFeedback
    @Inject
    lateinit var postRepository: PostsApi
    @Inject
    lateinit var taplyticsTracker: TaplyticsTracker
    @Inject
    lateinit var localDataStorage: PreferenceStore

    /**
     * Shown by toggleControls and hidden whenever the controls hide; clicking it goes back.
     */
    private lateinit var closeButton: View
    /**
     * Either surfaceView or textureView may be absent in the layout; startPlayback uses the
     * SurfaceView surface first and falls back to the TextureView.
     */
    private var surfaceView: SurfaceView? = null
    private var textureView: ExoTextureView? = null
    /**
     * True while a player still has to be built or attached to a surface. releasePlayer and
     * reloadVideo set it, and startPlayback clears it only once a surface was found, which lets
     * onSurfaceTextureAvailable retry the start later.
     */
    private var pendingStart = false

    private lateinit var videoFrame: AspectRatioFrameLayout
    private lateinit var muteView: AppCompatImageView
    private lateinit var rootView: ViewGroup
    private lateinit var bufferingProgress: ProgressBar
    private lateinit var mediaPlayerInfo: TextView
    private lateinit var infoOverlay: View
    private lateinit var videoLikeButton: LinearLayout
    private lateinit var videoCommentButton: LinearLayout
    private lateinit var likeButtonImg: ImageView
    private lateinit var likeProgress: ProgressBar
    private lateinit var videoControlsOverlay: View

    private lateinit var postVideoOptionsLayout: View //This will hide post container when post is null , video overlay needs to fill the screen when post is null
    private lateinit var postVideoDivider: View
    private lateinit var shareAllButton: ImageView
    private lateinit var shareFbButton: ImageView
    private lateinit var tweetButton: ImageView
    private lateinit var shareLabel: TextView
    private lateinit var videoCornerLikeButton: TextView
    private lateinit var videoCornerLikeImage: ImageView
    private lateinit var postVideoOptionsBottom: View

    private var analyticsListener: AnalyticsListener? = null
    private var player: MediaPlayer2? = null
    /**
     * Position in ms to seek to on the next start. startPlayback seeks only when it is above zero
     * and then resets it to 0, so the initial -1 means no seek.
     */
    private var resumePosition = -1L
    /**
     * Counts retries scheduled by scheduleRetry against MAX_RETRIES.
     */
    private var retryCount = 0

    private var audioFocusManager: AudioFocusManager? = null
    private var audioFocusState: AudioFocusState? = null
    /**
     * Guards requestAudioFocus and releaseAudioFocus so that each request is paired with at most
     * one release.
     */
    private var audioFocusRequested = false

    /**
     * Runs UI updates from setPlayerUi and the delayed retryRunnable on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var videoFormat: VideoFormat? = null

    private var errored = false
    private val userAgent = "User-Agent"

    private var videoChain: VideoChain? = null
    /**
     * Walks videoChain; STATE_ENDED takes the next Video from it, so it is shared between
     * onCreate, start and the player listener.
     */
    private var playlistIterator: Iterator<Video>? = null
    private var currentVideo: Video? = null

    private var playerControls: PlayerControls? = null
    /**
     * Read from the arguments; when true, toggleControls never shows the close button.
     */
    private var closeButtonHidden: Boolean = false

    /**
     * Turns the toolbar off for this screen.
     */
    override fun getToolbarConfig(): ActionBarSettings {
        val settings = ActionBarSettings.FACTORY.create(false)
        settings.toolBarEnabled = false
        return settings
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

        // Returning false leaves release of the SurfaceTexture to the view instead of this
        // listener.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        // Covers the case where startPlayback ran before the TextureView had a surface:
        // pendingStart stayed true, so playback starts here once the surface exists.
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            if (pendingStart) {
                startPlayback()
            }
        }
    }
    /**
     * Callbacks set through setAnalyticsListener; every call passes whether the current video is
     * an AdVideo.
     */
    interface AnalyticsListener {
        fun onVideoEnded(isAdVideo: Boolean)

        fun onVideoStarted(isAdVideo: Boolean)

        fun onVideoClosed(isAdVideo: Boolean, position: Long)
    }

    /**
     * Sets up the audio-focus manager, injects dependencies, reads the arguments and configures
     * the view model. Injection has to come before the first use of viewModel, because the view
     * model creator reads the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        audioFocusManager = AudioFocusManager(requireActivity(), audioFocusListener)

        // Marks that no player exists yet, so the first startPlayback builds one.
        pendingStart = true
        discipleApplication.appComponent().inject(this)
        requireArguments().run {
            // With no initialUrl, null is passed to chainFromUrl; the chain and its iterator may
            // therefore be null.
            videoChain = videoRepository.chainFromUrl(this.takeIf { containsKey("initialUrl") }?.getString("initialUrl"))
            playlistIterator = videoChain?.iterator()
            // Takes the first video only when the iterator has one, so currentVideo stays null for
            // an empty or missing chain and startPlayback does nothing.
            currentVideo = playlistIterator?.takeIf { it.hasNext() }?.next()

            val flags = getInt("flags")
            // Falls back to Fit when playerMode is missing; an unknown name makes valueOf throw.
            val playerMode = this.getString("playerMode", PlayerMode.Fit.name).let { PlayerMode.valueOf(it) }
            val postId: Long = getLong("post_id")
            val videoId: Long = getLong("id")
            // newInstance writes no such key, so this is false unless another caller sets it.
            closeButtonHidden = getBoolean("hideCloseButton")
            isInViewPager = getBoolean("IS_IN_VIEW_PAGER")
            // Defaults to true when the key is absent.
            liked = getBoolean("liked", true)

            viewModel.setup(
                postId = postId,
                sourceId = videoId,
                mode = playerMode,
                flags = flags
            )
        }
    }

    /**
     * Inflates the layout whose ids bindViews looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exoplayer_vod, container, false)
    }

    /**
     * Reports the close to analytics unless the last player state was the ended state, so a
     * finished video is not counted as closed early; resumePosition holds the last saved position.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 5: playback ended
        if (playerState != 5) {
            analyticsListener?.onVideoClosed(currentVideo is AdVideo, resumePosition)
        }
    }

    /**
     * Releases the player and the audio focus through stopPlayback and detaches from the view
     * model, so onResume has to build everything again.
     */
    override fun onPause() {
        super.onPause()
        stopPlayback()
        viewModel.detachView()
    }

    /**
     * Reattaches the view model and then resumes. Inside a ViewPager, focus and post fetch are
     * resumed only when the page is visible, while startPlayback runs whenever there is a current
     * video.
     */
    override fun onResume() {
        super.onResume()
        viewModel.attachView(this)

        // Outside a ViewPager, playback is always resumed.
        if (!isInViewPager) {
            resumePlayback()
        } else if (isInViewPager && userVisibleHint) {
            resumePlayback()
        }
        // startPlayback still checks pendingStart, so it does nothing if a player is already
        // attached.
        if (currentVideo != null) {
            startPlayback()
        }
    }

    /**
     * Binds views, wires the listeners and observes the view model; views must be bound before any
     * listener touches them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        closeButton.setOnClickListener(::onCloseClick)

        textureView?.surfaceTextureListener = surfaceTextureListener
        // Sets a 16:9 frame before the video reports its size; setAspectRatio ignores it outside
        // Fit mode.
        setAspectRatio(1.778f)
        setupListeners()

        updateLikeButtons(liked)
        // The saved LiveData drives mute: a true or false value is passed to applyMute.
        viewModel.saved.observe(viewLifecycleOwner) { onMutedChanged(it) }
        // The busy LiveData decides whether the mute toggle is shown, through updateMuteView.
        viewModel.busy.observe(viewLifecycleOwner) { onLikeStateChanged(it) }
    }

    private var isPinned = false
    private var liked = true

    /**
     * Resolved once; the themed post_text colour wins, and the resource colour is used when there
     * is no context component or no such colour.
     */
    private val postTextColor by lazy {
        context?.contextComponent()?.getColorByName("post_text") ?: ContextColors.getColor(requireContext(), R.color.post_text)
    }

    /**
     * Returns a factory lambda for the view model; it reads the injected fields and postTextColor
     * when the ViewModelProvider first creates the model.
     */
    private val postActionsViewModelCreator: (() -> (PostActionsViewModel))
        get() {
            return {
                PostActionsViewModel(heptic, localDataStorage, postRepository, resolvePostTextColor())
            }
        }

    /**
     * Sends audio focus changes from AudioFocusManager to onAudioFocusChanged.
     */
    private val audioFocusListener = object : AudioFocusManager.Listener {
        override fun onVideoFocusChanged(state: AudioFocusState) {
            onAudioFocusChanged(state)
        }
    }

    private var isInViewPager = false
    /**
     * Debounces like clicks: set in onLikeClick and cleared in onExit.
     */
    private var likeRequested = false

    private val playerListener = object : MediaPlayer2.PlayerEventListener {
        // Fit mode resizes the frame to the video ratio, and other modes crop the TextureView. For
        // example, 1920x1080 gives 1920 / 1080f ≈ 1.778.
        override fun onVideoSizeChanged(width: Int, height: Int, maxWidth: Int, pixelWidthHeightRatio: Float) {
            Logger2.warn(TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$pixelWidthHeightRatio")
            val ratio = width / height.toFloat()
            if (viewModel.mode == PlayerMode.Fit) {
                applyAspectRatio(ratio)
            } else {
                textureView?.applyCropMode(width.toFloat(), height.toFloat(), ExoTextureView.CropMode.START_END)
            }
        }

        // Marks the error, sorts it with PlayerError and chooses the UI message and the retry; the
        // ignore kind changes nothing.
        override fun onError(error: Exception) {
            Logger2.error(TAG, "onError " + error.message)
            logger.logLiveStream("", "onError " + error.message)
            errored = true
            val errorType = PlayerError(error)
            Logger2.error(TAG, "onError: ${errorType.kind.name}")
            when (errorType.kind) {
                PlayerError.ErrorType.streamError -> {
                    setPlayerUi(PlayerUiState.StreamError)
                    // Stream and generic errors retry from position 0, so the reload starts from
                    // the beginning.
                    scheduleRetry(RETRY_DELAY_S)
                }
                PlayerError.ErrorType.userConnectivity -> {
                    setPlayerUi(PlayerUiState.UserConnectivity)
                    // Connectivity errors keep the current position, or 0 when there is no player,
                    // so the reload seeks back to where playback stopped.
                    scheduleRetry(RETRY_DELAY_S, player?.position ?: 0L)
                }
                PlayerError.ErrorType.ignore -> {

                }
                else -> {
                    setPlayerUi(PlayerUiState.Error)
                    scheduleRetry(RETRY_DELAY_S)
                }
            }
        }

        // Stores the raw state for onDestroy and updateLikeButtons, then updates the UI; the state
        // numbers match the labels that the branches log.
        override fun onStateChanged(playWhenReady: Boolean, playbackState: Int) {
            setPlayerStateValue(playbackState)
            when (playbackState) {
                2 -> {
                    Logger2.warn("ExoPlayerFragment", "STATE_PREPARING")
                    setPlayerUi(PlayerUiState.Buffering)
                }
                // When ready, the post options are hidden and the overlay is cleared; the UI shows
                // Ready only if the player will play, otherwise PlayerReady.
                4 -> {
                    Logger2.warn("ExoPlayerFragment", "STATE_READY")
                    postVideoOptionsLayout.visibility = View.GONE
                    videoControlsOverlay.setBackgroundColor(0)
                    if (playWhenReady) {
                        setPlayerUi(PlayerUiState.Ready)
                    } else {
                        setPlayerUi(PlayerUiState.PlayerReady)
                    }
                }
                // Reports the end, hides the corner like and picks what comes next in this order:
                // next video in the chain, loop when the view model is hidden, show the post
                // options when expanded, or else finish the activity.
                5 -> {
                    analyticsListener?.onVideoEnded(currentVideo is AdVideo)
                    setCornerLikeVisibility(View.GONE)
                    Logger2.warn(TAG, "STATE_ENDED ")
                    setPlayerUi(PlayerUiState.Ready)
                    playlistIterator?.let {
                        // A following video replaces currentVideo and gets a fresh player through
                        // reinitializePlayer.
                        if (it.hasNext()) {
                            currentVideo = it.next()
                            reinitializePlayer()
                        } else if (viewModel.isHidden()) {
                            // Seeks back to the start of the last video.
                            player?.seekTo(0)
                        } else if (viewModel.isExpanded()) {
                            // Shows the post options only when a post exists, and dims the
                            // controls overlay behind them.
                            postVideoOptionsLayout.visibility = if (viewModel.post == null) View.GONE else View.VISIBLE
                            videoControlsOverlay.setBackgroundResource(R.color.fixed_color_black_opacity_60)
                        } else {
                            // Nothing happens when the fragment has no activity.
                            activity?.let {
                                if (activity != null) {
                                    activity?.finish()
                                }
                            }
                        }
                    }
                }
                // While buffering, onReset also refreshes the like buttons from the post's liked
                // flag.
                3 -> {
                    Logger2.warn("ExoPlayerFragment", "STATE_BUFFERING")
                    setPlayerUi(PlayerUiState.Buffering)
                    onReset()
                }
            }
        }
    }
    /**
     * All callbacks are empty; the listener is only attached to each new player in startPlayback.
     */
    private val eventListener = object : MediaPlayer2.VideoListener {
        override fun onBandwidthSample(trackType: Int, mediaStartTimeMs: Long, mediaEndTimeMs: Long) {
        }

        override fun onDroppedFrames(inputFormat: Int, sampleRateHz: Long) {
        }

        override fun onVideoFormat(format: Format, trackType: Int, totalFrameCount: Long) {
        }

        override fun onLoadCompleted(trackType: Int, mediaStartTimeMs: Long, mediaEndTimeMs: Int, elapsedSinceLastFeedMs: Int, format: Format, loadingTaskCount: Long, audioTrackUnderrunCount: Long, bytesWritten: Long, currentWaitTimeMs: Long) {
        }

        override fun onAudioFormat(inputFormat: Format, trackType: Int, totalBytesAllocated: Long) {
        }

        override fun onLoadStarted(trackType: Int, mediaStartTimeMs: Long, initializationDurationMs: Int, sourceAvailable: Int, format: Format, formatSelectionEvaluationTime: Long, requestLatency: Long) {
        }

        override fun onDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        }
    }
    /**
     * Posted with a delay by scheduleRetry and cancelled in stopPlayback, so no reload runs after
     * playback stopped.
     */
    private val retryRunnable = Runnable { reloadVideo() }
    private val tweetClickListener = View.OnClickListener { onShareTwitterClick(it) }
    private val shareFbClickListener = View.OnClickListener { onShareFacebookClick(it) }
    private val shareAllClickListener = View.OnClickListener { onShareAllClick(it) }
    private val likeClickListener = View.OnClickListener { onLikeClick(it) }
    private val commentClickListener = View.OnClickListener { onCommentClick(it) }

    /**
     * Gives the view model factory the lazily resolved text colour.
     */
    private fun resolvePostTextColor(): Int = postTextColor

    /**
     * Created on first access through ViewModelProvider, so it survives configuration changes and
     * the creator lambda runs only once per owner.
     */
    val viewModel: PostActionsViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory(creator = postActionsViewModelCreator)).get(PostActionsViewModel::class.java)
    }

    private fun applyAspectRatio(ratio: Float) {
        setAspectRatio(ratio)
    }

    /**
     * Needs a post. Opens the comments when the account meets the email confirmation rule, and
     * otherwise, or with no account, shows the email confirmation dialog.
     */
    private fun onCommentClick(v: View) {
        if (viewModel.post == null) return
        val account = accountRepository.account
        if (account != null && account.isConfirmationSatisfied(appRepository.appFeatures().isEmailConfirmationEnabled())) {
            val activity = requireActivity()
            DefaultNavigationHandler(activity).openPostComments(viewModel.postId, false)
        } else {
            EmailConfirmationFragment.showEmailConfirmation(account?.email, requireActivity().supportFragmentManager)
        }
    }

    /**
     * Ignores clicks while a like is in flight or when there is no post. Otherwise it swaps the
     * like image for a progress bar until updateLikeButtons restores it.
     */
    private fun onLikeClick(v: View) {
        if (likeRequested || viewModel.post == null) {
            Logger2.warn("ExoPlayerFragment", "debounced")
            return
        } else {
            likeRequested = true
        }
        likeProgress.visibility = View.VISIBLE
        likeButtonImg.visibility = View.GONE
        viewModel.toggleLike()
    }

    /**
     * A different focus state with a live player saves the position and rebuilds the player so the
     * new state applies. The same state only pauses; with no player nothing happens.
     */
    private fun onAudioFocusChanged(state: AudioFocusState) {
        val diff = state != audioFocusState
        val p = player
        if (p != null && diff) {
            audioFocusState = state
            resumePosition = p.position
            releasePlayer()
            startPlayback()
        } else {
            p?.setPaused(true)
        }
    }

    /**
     * Runs from retryRunnable; sets pendingStart so that startPlayback, after the release, builds
     * a new player for the same video.
     */
    private fun reloadVideo() {
        if (currentVideo != null) {
            Logger2.warn(TAG, "Reloading...")
            pendingStart = true
            reinitializePlayer()
        }
    }

    /**
     * The share request runs through runTask, and the share is counted at once, whether or not the
     * link arrives.
     */
    private fun onShareAllClick(v: View) {
        runTask {
            viewModel.share(ShareType.ALL) { _, shareType, shareLink ->
                dispatchShare(shareType, shareLink)
            }
        }
        taplyticsTracker.trackShare()
    }

    /**
     * Calls save when the mute toggle is not selected and unsave when it is; the saved LiveData
     * then calls applyMute.
     */
    private fun onMuteClick(v: View) {
        if (!muteView.isSelected) {
            viewModel.save()
        } else {
            viewModel.unsave()
        }
    }

    private fun onMutedChanged(it: Boolean?) {
        it?.let { applyMute(it) }
    }

    private fun onLikeStateChanged(it: Boolean?) {
        it?.let { updateMuteView(it) }
    }

    /**
     * Hides showing controls before going back.
     */
    private fun onCloseClick(v: View) {
        hideCloseIfPlaying()
        requireActivity().onBackPressed()
    }

    private fun hideCloseButton() {
        closeButton.visibility = View.GONE
    }

    /**
     * Consumes only the BACK key's ACTION_UP: it navigates up through the nav host when one is
     * found, else calls onBackPressed. BACK's ACTION_DOWN and other keys return false.
     */
    private fun onUnhandledKey(v: View, event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                activity?.let {
                    val navController = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { fragment -> NavHostFragment.findNavController(fragment) }
                    if (navController != null) {
                        navController.navigateUp()
                    } else {
                        it.onBackPressed()
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Only play/pause is forwarded to the controls; without controls the key is not consumed.
     */
    private fun onRootKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return playerControls?.dispatchKeyEvent(event) ?: false
        }

        return false
    }

    /**
     * Toggles the controls on ACTION_DOWN and reports a click on ACTION_UP. Returning true
     * consumes every touch event on the root.
     */
    private fun onRootTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            toggleControls()
        } else if (event.action == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        return true
    }

    private fun onShareFacebookClick(v: View) {
        viewModel.share(ShareType.FACEBOOK) { _, shareType, shareLink ->
            dispatchShare(shareType, shareLink)
        }
    }

    private fun onShareTwitterClick(v: View) {
        viewModel.share(ShareType.TWITTER) { _, shareType, shareLink ->
            dispatchShare(shareType, shareLink)
        }
    }

    /**
     * The corner like text, corner like image and main like button share one listener, so all
     * three go through the same debounce.
     */
    private fun setupListeners() {
        videoLikeButton.setOnClickListener(likeClickListener)
        videoCornerLikeButton.setOnClickListener(likeClickListener)
        videoCornerLikeImage.setOnClickListener(likeClickListener)
        videoCommentButton.setOnClickListener(commentClickListener)
        shareAllButton.setOnClickListener(shareAllClickListener)
        shareFbButton.setOnClickListener(shareFbClickListener)
        tweetButton.setOnClickListener(tweetClickListener)
    }

    private fun dispatchShare(shareType: ShareType, link: ShareLink) {
        dispatchShareLink(shareType, link)
    }

    /**
     * Each share type opens its own share flow with the link URL; ALL needs a post and does
     * nothing without one.
     */
    private fun dispatchShareLink(shareType: ShareType, shareLink: ShareLink) {
        when (shareType) {
            ShareType.FACEBOOK -> {
                FacebookShare.show(this, ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink.url)).build())
            }
            ShareType.TWITTER -> {
                TwitterShare(requireActivity()).shareUrl(shareLink.url).share()
            }
            ShareType.ALL -> {
                viewModel.post?.let {
                    val activity = requireActivity()
                    ShareHelper().sharePost(it, activity, shareLink)
                }
            }
        }
    }

    /**
     * Shows the mute toggle and wires its click when the flag is true, and hides it otherwise.
     */
    private fun updateMuteView(it: Boolean) {
        if (it) {
            muteView.visibility = View.VISIBLE
            muteView.setOnClickListener(::onMuteClick)
        } else {
            muteView.visibility = View.GONE
        }
    }

    /**
     * Mutes the player if one exists, saves the choice in the preference store and marks the
     * toggle as selected.
     */
    private fun applyMute(mute: Boolean) {
        player?.setMuted(mute)
        localDataStorage.setEnabled(mute)
        muteView.isSelected = mute
    }

    /**
     * All ids must exist in fragment_exoplayer_vod except the surface and texture views, which are
     * cast as nullable.
     */
    private fun bindViews(view: View) {
        surfaceView = view.findViewById<View>(R.id.surface_view) as SurfaceView?
        textureView = view.findViewById<View>(R.id.texture_view) as ExoTextureView?
        muteView = view.findViewById<View>(R.id.mute_switch) as AppCompatImageView
        rootView = view.findViewById<View>(R.id.root) as ViewGroup
        bufferingProgress = view.findViewById<View>(R.id.bufferingProgress) as ProgressBar
        videoFrame = view.findViewById<View>(R.id.video_frame) as AspectRatioFrameLayout
        mediaPlayerInfo = view.findViewById<View>(R.id.mediaPlayerInfo) as TextView
        infoOverlay = view.findViewById<View>(R.id.mediaPlayerInfoOverlay) as View
        videoLikeButton = view.findViewById<View>(R.id.video_like_button) as LinearLayout
        videoCommentButton = view.findViewById<View>(R.id.video_comment_button) as LinearLayout
        likeButtonImg = view.findViewById<View>(R.id.like_btn_img) as ImageView
        likeProgress = view.findViewById<View>(R.id.like_progress) as ProgressBar
        shareAllButton = view.findViewById<View>(R.id.video_share_all_button_image) as ImageView
        shareFbButton = view.findViewById<View>(R.id.video_share_fb_button_image) as ImageView
        tweetButton = view.findViewById<View>(R.id.video_share_twitter_button_image) as ImageView
        postVideoOptionsLayout = view.findViewById<View>(R.id.post_video_options) as View
        videoCornerLikeButton = view.findViewById<View>(R.id.video_corner_like_button_text) as TextView
        videoCornerLikeImage = view.findViewById<View>(R.id.video_corner_like_image) as ImageView
        postVideoDivider = view.findViewById<View>(R.id.post_video_divider) as View
        shareLabel = view.findViewById<View>(R.id.share_label) as TextView
        postVideoOptionsBottom = view.findViewById<View>(R.id.post_video_options_bottom) as View
        videoControlsOverlay = view.findViewById<View>(R.id.video_controls_overlay) as View
        closeButton = view.findViewById<View>(R.id.close_button)
    }

    /**
     * Acts only when the controls are showing: it hides them together with the close button.
     */
    private fun hideCloseIfPlaying() {
        playerControls?.let {
            if (it.isShowing) {
                it.hide()
                closeButton.visibility = View.GONE
            }
        }
    }

    /**
     * Sets pendingStart whenever a player was released, so the next startPlayback builds a new
     * one.
     */
    private fun releasePlayer() {
        Logger2.warn(TAG, "Releasing Player")
        player?.let {
            it.release()
            player = null
            pendingStart = true
        }
    }

    /**
     * Builds and attaches a player when one is pending, then sets up the controls and root
     * listeners on every call.
     */
    private fun startPlayback() {

        currentVideo?.let {
            // Skips building when nothing is pending or the fragment is detached or finishing, but
            // the controls setup below still runs.
            if (pendingStart && activity != null && activity?.isFinishing == false && isAdded) {
                if (player == null) {
                    // Crop mode is passed as 2 and any other mode as 1 to the MP4 source factory.
                    val cropMode = if (viewModel.mode == PlayerMode.Crop) 2 else 1

                    videoFormat = it.getVideoFormat()
                    // Maps the format to a code: HLS gives 1, local and remote MP4 give 2, and
                    // Unknown gives 4. Any other value, including null, gives -1.
                    val format = when (videoFormat) {
                        VideoFormat.LocalMp4 -> 2
                        VideoFormat.RemoteHls -> 1
                        VideoFormat.RemoteMp4 -> 2
                        VideoFormat.Unknown -> 4
                        else -> -1
                    }

                    // Codes 1 and 2 build players, while 4 and -1 take the else branch and show
                    // the error state without a player.
                    when (format) {
                        1 -> {
                            val sourceFactory = HlsSourceFactory(activity, userAgent, currentVideo?.getUri().toString(), HlsRendererFactory())
                            player = MediaPlayer2(sourceFactory, currentVideo is AdVideo)
                            this.player?.addListener(playerListener)
                            this.player?.setVideoListener(eventListener)
                        }
                        2, 3 -> {
                            val sourceFactory = Mp4SourceFactory(activity, userAgent, currentVideo?.getUri(), cropMode)
                            player = MediaPlayer2(sourceFactory, currentVideo is AdVideo)
                            this.player?.addListener(playerListener)
                            this.player?.setVideoListener(eventListener)
                        }
                        else -> {
                            setPlayerUi(PlayerUiState.Error)
                            return
                        }
                    }
                }
                // Stops the player, whether new or reused, before it is given a surface.
                player?.stop()
                // Uses the SurfaceView holder's surface first, else wraps the TextureView's
                // SurfaceTexture; with neither, pendingStart stays true for
                // onSurfaceTextureAvailable.
                val surface: Surface? = surfaceView?.holder?.surface
                    ?: textureView?.surfaceTexture?.let { Surface(it) }
                if (surface != null) {
                    player?.setSurface(surface)
                    player?.playWhenReady = true
                    // Applies a position saved by stopPlayback, a connectivity retry or an audio
                    // focus change once, then clears it.
                    if (resumePosition > 0) {
                        this.player?.seekTo(resumePosition)
                        resumePosition = 0L
                    }
                    pendingStart = false
                    analyticsListener?.onVideoStarted(currentVideo is AdVideo)
                }
            }
        }

        // Controls are created only once and anchored to the root; they start muted according to
        // the view model.
        viewModel.setBusy(viewModel.isLiked())
        isPinned = viewModel.isPinned()
        var controls = playerControls
        if (controls == null) {
            controls = PlayerControls(activity, viewModel.isMuted()) { onHide() }
            controls.anchorView = rootView
            playerControls = controls
        }

        // The unhandled-key listener exists only from API 28, so older devices get no BACK
        // handling from onUnhandledKey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            playerControls?.addOnUnhandledKeyEventListener { v, event -> onUnhandledKey(v, event) }
        }

        playerControls?.visibility = View.INVISIBLE
        rootView.setOnKeyListener { v, keyCode, event -> onRootKey(v, keyCode, event) }
        rootView.setOnTouchListener { v, event -> onRootTouch(v, event) }

        // Controls start invisible and are shown at once only for reported posts.
        if (viewModel.isReported()) {
            playerControls?.visibility = View.VISIBLE
        }
        // Controls get the player's bandwidth meter only when a player exists.
        player?.let {
            playerControls?.setMediaPlayer(it.bandwidthMeter)
            playerControls?.isEnabled = true
        }
    }

    /**
     * Called by PlayerControls when it hides, so the close button hides with the controls.
     */
    private fun onHide() {
        hideCloseButton()
    }

    var playerState: Int = 1 //ExoPlayer.STATE_IDLE

    private fun setPlayerStateValue(state: Int) {
        playerState = state
    }

    /**
     * The corner like text and image always change visibility together.
     */
    private fun setCornerLikeVisibility(visibility: Int) {
        videoCornerLikeButton.visibility = visibility
        videoCornerLikeImage.visibility = visibility
    }

    /**
     * With a post, refreshes the like buttons from its liked flag.
     */
    override fun onReset() {
        if (viewModel.post != null) {
            updateLikeButtons(post = viewModel.post != null && viewModel.post!!.liked)
        }
    }

    /**
     * Exits without a post; a non-likeable post hides every like view; a pending request keeps the
     * progress bar. Otherwise it shows the image, selected when liked.
     */
    private fun updateLikeButtons(post: Boolean) {
        if (viewModel.post == null) {
            return
        }
        if (viewModel.post?.likeable == false) {
            likeProgress.visibility = View.GONE
            likeButtonImg.visibility = View.GONE
            setCornerLikeVisibility(View.GONE)
            videoLikeButton.visibility = View.GONE
            return
        }
        if (viewModel.isPending()) {
            return
        }

        likeProgress.visibility = View.GONE
        likeButtonImg.visibility = View.VISIBLE
        if (post) {
            setCornerLikeVisibility(View.GONE)
            likeButtonImg.setSelected(true)
        } else {
            // The corner like is shown only when the post options are hidden and playback has not
            // ended.
            if (postVideoOptionsLayout.visibility == View.VISIBLE) {
                setCornerLikeVisibility(View.GONE)
            } else {
                // 5: playback ended
                if (playerState != 5) {
                    setCornerLikeVisibility(View.VISIBLE)
                }
            }
            likeButtonImg.isSelected = (false)
        }
    }

    /**
     * Requests audio focus once and refreshes the post; the player itself is built by
     * startPlayback.
     */
    private fun resumePlayback() {
        requestAudioFocus()
        viewModel.fetchPost()
    }

    /**
     * Posts the change to the main handler, so callers off the main thread are safe to use and
     * updates run in the order they were posted.
     */
    fun setPlayerUi(state: PlayerUiState) {
        Logger2.warn(TAG, "PLAYER_STATE: ${state.name}")
        mainHandler.post {
            when (state) {
                PlayerUiState.Buffering -> {
                    infoOverlay.setVisibility(View.VISIBLE)
                    bufferingProgress.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setText(R.string.livestream_status_buffering)
                }
                PlayerUiState.Ready -> {
                    infoOverlay.setVisibility(View.GONE)
                    mediaPlayerInfo.setVisibility(View.GONE)
                    bufferingProgress.setVisibility(View.GONE)
                    surfaceView?.setVisibility(View.VISIBLE)
                    textureView?.setVisibility(View.VISIBLE)
                }
                PlayerUiState.PlayerReady -> {
                    surfaceView?.setVisibility(View.VISIBLE)
                    textureView?.setVisibility(View.VISIBLE)
                }
                PlayerUiState.Error -> {
                    bufferingProgress.setVisibility(View.GONE)
                    infoOverlay.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setText(R.string.error_video_player_failed)
                }
                PlayerUiState.StreamError -> {
                    infoOverlay.setVisibility(View.VISIBLE)
                    bufferingProgress.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setText(R.string.livestream_status_server_or_artist_issue_retrying)
                }
                PlayerUiState.UserConnectivity -> {
                    infoOverlay.setVisibility(View.VISIBLE)
                    bufferingProgress.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setVisibility(View.VISIBLE)
                    mediaPlayerInfo.setText(R.string.error_message_network_desc)
                }
            }
        }
    }

    /**
     * Stores the resume position before the limit check, so the position is updated even when no
     * retry is scheduled. A pending retry is replaced rather than queued twice. For example, the
     * sixth call shows Error.
     */
    private fun scheduleRetry(seconds: Int, resumePosition: Long = 0L) {
        this.resumePosition = resumePosition
        if (retryCount < MAX_RETRIES) {
            mainHandler.removeCallbacks(retryRunnable)
            mainHandler.postDelayed(retryRunnable, (seconds * 1000).toLong())
            retryCount++
        } else {
            setPlayerUi(PlayerUiState.Error)
        }
    }

    /**
     * Release comes first so that pendingStart is set and startPlayback builds a new player.
     */
    fun reinitializePlayer() {
        releasePlayer()
        startPlayback()
    }

    fun setAnalyticsListener(listener: AnalyticsListener) {
        analyticsListener = listener
    }

    /**
     * Only Fit mode changes the frame ratio; Crop is handled on the TextureView.
     */
    private fun setAspectRatio(ratio: Float) {
        if (viewModel.mode == PlayerMode.Fit) {
            videoFrame.setAspectRatio(ratio)
        }
    }

    /**
     * Needs both controls and a player, otherwise the tap does nothing.
     */
    private fun toggleControls() {
        val controls = playerControls ?: return
        if (player == null) return
        if (controls.isShowing) {
            controls.hide()
            closeButton.visibility = View.GONE
        } else {
            controls.show()
            if (!closeButtonHidden) {
                closeButton.visibility = View.VISIBLE
            }
        }
    }

    private fun requestAudioFocus() {
        if (!audioFocusRequested) {
            audioFocusManager?.requestFocus()
            audioFocusRequested = true
        }
    }

    private fun releaseAudioFocus() {
        if (audioFocusRequested) {
            audioFocusManager?.releaseFocus()
            audioFocusRequested = false
        }
    }

    /**
     * The order matters: the position is saved before the release, focus is dropped, the player is
     * released, a pending retry is cancelled, subscriptions are cleared and showing controls are
     * hidden.
     */
    private fun stopPlayback() {
        // Keeps the earlier resumePosition when there is no player.
        resumePosition = player?.position?.or(0) ?: resumePosition
        releaseAudioFocus()
        releasePlayer()
        mainHandler.removeCallbacks(retryRunnable)
        clearSubscriptions()
        hideCloseIfPlaying()
    }

    /**
     * Only ViewPager pages react: leaving the page stops playback and entering it requests focus
     * and refetches the post.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInViewPager && !isVisibleToUser) {
            stopPlayback()
        }
        if (isInViewPager && isVisibleToUser) {
            resumePlayback()
        }
    }

    /**
     * Replaces the playlist and starts from its first video; by the Iterator contract next()
     * throws on an empty chain, so the chain must not be empty.
     */
    fun start(videos: VideoChain) {
        videoChain = videos
        playlistIterator = videos.iterator()
        currentVideo = playlistIterator?.next()
        // Set before startPlayback so an existing player gets the surface again; a new video only
        // gets its own player after a release.
        pendingStart = true
        startPlayback()
    }

    /**
     * Hides the divider, share label and bottom options.
     */
    override fun onEnter() {
        postVideoDivider.visibility = View.GONE
        shareLabel.visibility = View.GONE
        postVideoOptionsBottom.visibility = View.GONE
    }

    /**
     * Keeps the bottom navigation hidden on this screen.
     */
    override fun getBottomNavVisibility(): Int = View.GONE

    /**
     * Clears the like debounce so the next like click is accepted.
     */
    override fun onExit() {
        likeRequested = false
    }
}
