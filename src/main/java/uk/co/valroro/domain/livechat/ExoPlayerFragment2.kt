/*
 * Plays a live broadcast with the Bambuser BroadcastPlayer on one of two surface views and draws
 * status overlays from a view model. onAttach injects dependencies and gives the parent fragment
 * to the view model as listener. onViewCreated binds views, picks a surface, shows the holding
 * message and observes the view model's streamSource and playerState LiveData. A new streamSource
 * replaces the BroadcastPlayer, whose PlayerObserver maps Bambuser states to integers for
 * viewModel.exoListener. Each playerState goes through updateUi, which stores it so configuration
 * and subscription changes can redraw it. onResume starts stream observation, and onPause resets
 * the view model and closes the player.
 */
package uk.co.valroro.domain.livechat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.account.AccountApi
import app.analytics.EventSourceHolder
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.ext.setNavigationBarAppearance
import app.livestream2.ExoPlayerFragmentViewModel
import app.logging.LiveStreamLogger
import app.logging.Logger2
import app.mediapicker.DefaultNavigationHandler
import app.subscription.SubscriptionListener
import app.subscription.SubscriptionState
import app.tabs.ActivityRequest
import app.ui.resources.ViewIds
import app.wall.preview.PostOnWallNavigator

import com.bambuser.broadcaster.BroadcastPlayer
import com.bambuser.broadcaster.SurfaceViewWithAutoAR
import com.bambuser.broadcaster.PlayerState as BambuserPlayerState

import javax.inject.Inject

import ui.widget.setGone

import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.livestream.PlayerError
import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.dadaf.R
import io.reactivex.disposables.CompositeDisposable

/**
 * Also a SubscriptionListener: onChanged redraws the stored state, so the subscription checks
 * inside updateUi run again.
 */
class ExoPlayerFragment2 : Fragment(), SubscriptionListener {

    /**
     * Injected fields are set by appComponent().inject(this) in onAttach, so they must not be read
     * before the fragment is attached.
     */
    lateinit var accountRepository: AccountApi
        @Inject set

    lateinit var subscriptionRepository: SubscriptionState
        @Inject set

    lateinit var liveStreamRepository: LiveStreamRepository2
        @Inject set

    lateinit var appRepository: AppRepository
        @Inject set

    lateinit var selsaTiaLogger: LiveStreamLogger
        @Inject set

    lateinit var analyticsTracker: EventSourceHolder
        @Inject set

    lateinit var postOnWallNavigation: PostOnWallNavigator
        @Inject set

    /**
     * Built on first access, which is in onAttach just after injection; the factory reads the two
     * injected repositories then. The provider is scoped to this fragment, so the same view model
     * is returned while the fragment's ViewModelStore lasts.
     */
    private val viewModel by lazy {
        val factory = CreatorViewModelFactory {
            ExoPlayerFragmentViewModel(liveStreamRepository, subscriptionRepository)
        }
        ViewModelProvider(this, factory).get(ExoPlayerFragmentViewModel::class.java)
    }

    /**
     * At most one surface is visible at a time; selectSurface hides the old one when it shows a
     * new one.
     */
    private lateinit var surfaceView1: SurfaceViewWithAutoAR
    private lateinit var surfaceView2: SurfaceViewWithAutoAR
    private lateinit var videoFrame: FrameLayout
    private lateinit var streamInfoView: TextView
    private lateinit var mediaPlayerInfoView: TextView
    private lateinit var playerDebugText: TextView
    private lateinit var debugBlock: LinearLayout
    private lateinit var logLevelSpinner: Spinner
    private lateinit var playerDebugCheck: CheckBox
    private lateinit var bufferingProgress: View
    private lateinit var liveViewWrapper: FrameLayout
    private lateinit var premiumLabel: TextView

    private lateinit var mediaPlayerInfoOverlay: View
    private lateinit var streamingInfoOverlay: View
    private lateinit var goLiveOverlay: View

    /**
     * Null until selectSurface gets a non-null surface; startBroadcast falls back to the layout's
     * player surface while it is null.
     */
    private var currentSurface: SurfaceViewWithAutoAR? = null
    /**
     * The last state handed to updateUi, starting at ShowNothing; onConfigurationChanged and
     * onChanged redraw from it.
     */
    private var playerState: PlayerState = PlayerState.ShowNothing

    /**
     * Implemented by the parent fragment. Only onSurfaceTapped is called from this file; the last
     * four members have empty default bodies, so implementers need only the first two.
     */
    interface ExoPlayerFragmentListener {
        fun onSurfaceTapped()
        fun onPlayerDismissed()

        fun onPlayerDismissedSurface(isLiveStream: Boolean, streamId: String, title: String?) {}

        fun onDeepLinkMessage(deepLinkArguments: DeepLinkArguments) {}

        fun onExitButtonClick() {}

        fun onPlayerClosed() {}
    }

    /**
     * Replaced in startBroadcast, and closed and nulled in onPause.
     */
    var broadcastPlayer: BroadcastPlayer? = null

    /**
     * One observer is shared by every player this fragment creates, so its connected flag carries
     * over when a player is replaced.
     */
    private val broadcastObserver = PlayerObserver()

    var appContext: Context? = null
    /**
     * Holds the subscription returned when starting the artist broadcast screen.
     */
    private val disposables = CompositeDisposable()
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Must run before the first viewModel access below, because the lazy factory reads the
        // injected repositories.
        getDiscipleApplication().appComponent().inject(this)

        // A null parentFragment casts to a null listener without error; a parent that is not a
        // listener throws, and that is rethrown with a message.
        try {
            viewModel.playerListener = parentFragment as ExoPlayerFragmentListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ExoPlayerFragmentListener")
        }
    }

    /**
     * The surface choice in updateSurfaceForOrientation depends on orientation, so the current
     * state is drawn again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateUi(playerState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exoplayer, container, false)
    }

    override fun onDestroyView() {
        // clear disposes the held subscriptions but keeps the container usable, so a recreated
        // view can add to it again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The state is pushed as ShowNothing before the reset, and the player is closed. onResume
        // only restarts observation; a new player is made only when streamSource emits again.
        viewModel.updatePlayerState(PlayerState.ShowNothing)
        viewModel.reset()

        broadcastPlayer?.close()
        broadcastPlayer = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.observeStreamState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        // Show the layout's player surface
        val playerView = getView()?.findViewById<View>(ViewIds.player_surface)

        // Attach click listeners
        val clickableSurfaces: Array<View> = arrayOf(surfaceView1, surfaceView2)

        // Either surface forwards a tap to the listener, whichever one is visible.
        for (surface in clickableSurfaces) {
            surface.setOnClickListener { onSurfaceClick(it) }
        }

        // If no view has that id the value is null and selectSurface returns without changing
        // anything.
        selectSurface(playerView as SurfaceViewWithAutoAR?)

        // A missing account counts as neither administrator nor artist, so the go-live overlay
        // stays hidden.
        val account = accountRepository.getCurrentAccount()
        val isCreatorOrAdmin = account?.isAdministratorOrArtist() ?: false
        val isSubscriber = subscriptionRepository.canSeeLivestream()

        goLiveOverlay.visibility = if (isCreatorOrAdmin) View.VISIBLE else View.GONE
        premiumLabel.visibility = if (isSubscriber) View.VISIBLE else View.GONE

        val holdingMessage = appRepository.liveStreamHoldingMessage()
                ?: getString(R.string.livestream_status_no_stream)
        showStreamingInfo(holdingMessage, subscriptionRepository.isSubscribed())

        // Both observers are bound to the view lifecycle, so they stop delivering after
        // onDestroyView.
        viewModel.streamSource.observe(viewLifecycleOwner, { onBroadcastInfoChanged(it) })
        viewModel.playerState.observe(viewLifecycleOwner, { onPlayerStateChanged(it) })
    }

    private fun onGoLiveClick(view: View?) {
        openArtistBroadcast()
    }

    private fun onSurfaceClick(view: View?) {
        viewModel.playerListener?.onSurfaceTapped()
    }

    /**
     * first is the broadcast id and second is the URI, matching startBroadcast's parameters.
     */
    private fun onBroadcastInfoChanged(pair: Pair<String?, String?>) {
        startBroadcast(pair.first, pair.second)
    }

    private fun onPlayerStateChanged(state: PlayerState?) {
        state?.let { updateUi(it) }
    }

    /**
     * Portrait and playing gives surfaceView1. Portrait and not playing gives surfaceView2, as
     * does any other orientation. Every caller in this file passes true.
     */
    fun updateSurfaceForOrientation(isPlaying: Boolean) {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (isPlaying) selectSurface(surfaceView1) else selectSurface(surfaceView2)
            }
            else -> selectSurface(surfaceView2)
        }
    }

    /**
     * The progress view becomes INVISIBLE, keeping its layout space, while the rest become GONE.
     * goLiveOverlay is not touched here, so updateUi hides it separately.
     */
    fun hideOverlays() {
        streamInfoView.visibility = View.GONE
        bufferingProgress.visibility = View.INVISIBLE
        premiumLabel.visibility = View.GONE
        mediaPlayerInfoView.visibility = View.GONE
        mediaPlayerInfoOverlay.visibility = View.GONE
        streamingInfoOverlay.visibility = View.GONE
    }

    /**
     * Inner, so it can read viewModel and accountRepository from the fragment.
     */
    private inner class PlayerObserver : BroadcastPlayer.Observer {

        /**
         * Starts false and is recomputed by isActiveState on each state change.
         */
        internal var connected: Boolean = false

        /**
         * Every change is written to the debug log, but the live-stream logger gets an entry only
         * when the connection flips. Example message: the display name and account id, then
         * "Connected" or "Disconnected" with the state name, then the stream id.
         */
        fun logConnectionChange(prevConnected: Boolean,
                                actualConnected: Boolean,
                                state: BambuserPlayerState?) {
            val connectionState = if (actualConnected) "Connected" else "Disconnected " + state?.name
            val message = "${accountRepository.getCurrentAccount()?.displayName}(${accountRepository.getCurrentAccount()?.id}) $connectionState  - stream ${viewModel.streamId}"

            Logger2.debug(BAMBUSER_TAG, message)
            if (prevConnected != actualConnected) {
                selsaTiaLogger.logLiveStream(viewModel.streamId, message)
            }
        }

        /**
         * Once connected, any state except PAUSED, COMPLETED, ERROR or CLOSED keeps the
         * connection, null included. While disconnected, only PLAYING connects. So BUFFERING keeps
         * a connected player connected but leaves a disconnected one disconnected.
         */
        fun isActiveState(state: BambuserPlayerState?): Boolean {
            if (connected) {
                return (state != BambuserPlayerState.PAUSED && state != BambuserPlayerState.COMPLETED && state != BambuserPlayerState.ERROR && state != BambuserPlayerState.CLOSED)
            } else {
                return state == BambuserPlayerState.PLAYING
            }
        }

        /**
         * A broadcast has been loaded
         */
        override fun onBroadcastLoaded(active: Boolean, width: Int, height: Int) {
            Logger2.warn(TAG, "Broadcast ready $active ${width}x${height}")
        }

        /**
         * Broadcast state has changed
         *
         * @param state New state
         */
        override fun onStateChange(state: BambuserPlayerState?) {
            val previousState = this.connected

            Logger2.warn(TAG, "Bambuser status: $state")
            Logger2.verbose("Bambuser status: $state")

            this.connected = isActiveState(state)

            logConnectionChange(previousState, connected, state)

            // PLAYING and PAUSED map to 1, CONSTRUCTION and LOADING to 2, BUFFERING to 3. Every
            // other state, null included, maps to 5.
            val playerState = when (state) {
                BambuserPlayerState.PLAYING, BambuserPlayerState.PAUSED -> 1
                BambuserPlayerState.BUFFERING -> 3
                BambuserPlayerState.CONSTRUCTION, BambuserPlayerState.LOADING -> 2
                else -> 5
            }

            // forwards the mapped state to the view model's listener
            viewModel.exoListener.onStateChanged(true, playerState)
        }
    }

    /**
     * Must run before any overlay or surface method, since those read lateinit views that would
     * throw if unset.
     */
    private fun bindViews(root: View) {
        surfaceView1 = root.findViewById(R.id.surface_view_1)
        surfaceView2 = root.findViewById(R.id.surface_view_2)
        videoFrame = root.findViewById(R.id.video_frame)
        streamInfoView = root.findViewById(R.id.streamInfo)
        mediaPlayerInfoView = root.findViewById(R.id.mediaPlayerInfo)
        playerDebugText = root.findViewById(R.id.playerDebugText)
        debugBlock = root.findViewById(R.id.debugBlock)
        logLevelSpinner = root.findViewById(R.id.logLevelSpinner)
        playerDebugCheck = root.findViewById(R.id.playerDebugCheck)
        bufferingProgress = root.findViewById(R.id.bufferingProgress)
        liveViewWrapper = root.findViewById(R.id.live_view_wrapper)
        premiumLabel = root.findViewById(R.id.premium_label)

        mediaPlayerInfoOverlay = root.findViewById(R.id.mediaPlayerInfoOverlay)
        streamingInfoOverlay = root.findViewById(R.id.streamingInfoOverlay)

        goLiveOverlay = root.findViewById(R.id.go_live_overlay)
        // Clicking the go-live overlay opens the artist broadcast screen.
        goLiveOverlay.setOnClickListener(this::onGoLiveClick)
    }

    /**
     * With a null URI the existing player is left in place. Otherwise the old player is closed
     * before the new one is assigned, so only one player is held. The broadcast id may be null.
     */
    private fun startBroadcast(broadcastId: String?, broadcastUri: String?) {
        if (broadcastUri == null) {
            Logger2.error(TAG, "Could not get info about latest broadcast")
            return
        }

        broadcastPlayer?.close()
        val bp = BroadcastPlayer(context, broadcastUri, broadcastId, broadcastObserver)
        broadcastPlayer = bp
        // The new player attaches to the current surface, or to the layout's player surface if none
        // is chosen yet. A later selectSurface call moves it to whichever surface is chosen.
        bp.setSurfaceView(currentSurface ?: view?.findViewById<SurfaceView>(ViewIds.player_surface))
        bp.load()
    }

    private fun openArtistBroadcast() {
        // The artist broadcast screen is opened only when the host is a MainNavActivity. The
        // returned disposable is kept so onDestroyView can clear it.
        if (activity is MainNavActivity) {
            val disposable = ArtistBroadcastActivity2.startFromFragment(null, fragment = this, liveStreamRepository = liveStreamRepository)
            disposables.add(disposable)
        }
    }

    /**
     * Null is ignored and the current surface is a no-op. Otherwise the old surface is hidden, the
     * new one shown and the player moved. With no player yet, the choice is only recorded for
     * startBroadcast.
     */
    private fun selectSurface(surface: SurfaceViewWithAutoAR?) {
        if (surface == null) return
        if (surface != currentSurface) {
            currentSurface?.visibility = View.GONE
            surface.visibility = View.VISIBLE
            currentSurface = surface
            broadcastPlayer?.setSurfaceView(surface)
        }
    }

    /**
     * Both branches show the message; showProgress only decides whether the buffering progress is
     * also shown. Every caller passes true.
     */
    private fun showMediaPlayerInfo(message: String, showProgress: Boolean) {
        updateSurfaceForOrientation(true)

        mediaPlayerInfoOverlay.visibility = View.VISIBLE

        if (showProgress) {
            bufferingProgress.visibility = View.VISIBLE
            mediaPlayerInfoView.text = message
            mediaPlayerInfoView.visibility = View.VISIBLE
        } else {
            mediaPlayerInfoView.visibility = View.VISIBLE
            mediaPlayerInfoView.text = message
        }
    }

    /**
     * When isSubscriber is false, the message is not shown; the text is hidden and the premium
     * label shown instead.
     */
    private fun showStreamingInfo(message: String, isSubscriber : Boolean) {
        updateSurfaceForOrientation(true)

        streamingInfoOverlay.visibility = View.VISIBLE

        if (isSubscriber) {
            streamInfoView.visibility = View.VISIBLE
            streamInfoView.text = message
        } else {
            streamInfoView.visibility = View.GONE
            premiumLabel.visibility = View.VISIBLE
        }
    }

    /**
     * The state is stored before drawing so later redraws reuse it. Everything is hidden first,
     * then exactly one branch chooses what to show.
     */
    private fun updateUi(state: PlayerState) {
        val oldState = playerState
        playerState = state

        Logger2.verbose("New PlayerUIState: ${state::class.java.name} previous ${oldState::class.java.name}")

        hideOverlays()
        goLiveOverlay.visibility = View.GONE
        premiumLabel.visibility = View.GONE

        when {
            state == PlayerState.ShowNoStream || state == PlayerState.ShowNothing -> {
                val holdingMessage = appRepository.liveStreamHoldingMessage()
                        ?: getString(R.string.livestream_status_no_stream)
                showStreamingInfo(holdingMessage, subscriptionRepository.canSeeLivestream())

                // A missing account counts as neither administrator nor artist.
                val account = accountRepository.getCurrentAccount()
                // setGone is given the inverse, so the overlay is hidden unless the account is an
                // administrator or artist.
                goLiveOverlay.setGone(!(account?.isAdministratorOrArtist() ?: false))
            }
            state == PlayerState.ShowStreamSoon -> {
                val message = getString(R.string.livestream_status_starting_soon)
                showStreamingInfo(message, true)
            }
            state == PlayerState.ShowStream -> {
                updateSurfaceForOrientation(true)
                goLiveOverlay.visibility = View.GONE
            }
            state == PlayerState.ShowBuffering -> {
                val message = getString(R.string.livestream_status_buffering)
                showMediaPlayerInfo(message, true)
            }
            // ShowError carries a playerError, so it is matched by type while the other states are
            // compared by equality. PlayerError.None leaves every overlay hidden.
            state is PlayerState.ShowError -> {
                when (state.playerError) {
                    PlayerError.UserConnectivity -> {
                        val message = getString(R.string.error_message_network_desc)
                        showMediaPlayerInfo(message, true)
                    }
                    PlayerError.StreamError -> {
                        val message = getString(R.string.livestream_status_server_or_artist_issue_retrying)
                        showMediaPlayerInfo(message, true)
                    }
                    PlayerError.Other -> {
                        val message = getString(R.string.error_video_player_failed)
                        showStreamingInfo(message, true)
                    }
                    PlayerError.None -> {}
                }
            }
            state == PlayerState.ShowNotAllowed -> {
                // With an empty message and false, only the premium label appears.
                showStreamingInfo("", false)
            }
            state == PlayerState.ShowStreamFinish -> {
                val message = getString(R.string.live_stream_finished)
                showStreamingInfo(message, true)
            }
            state == PlayerState.ShowStreamReload -> {
                showMediaPlayerInfo("Reloading stream", true)
            }
        }
    }

    /**
     * The request code is matched against the ordinal of the STREAM_REQUEST enum value.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success, the navigation bar appearance and portrait orientation are restored. The
        // post-on-wall screen opens only when a group key is returned; the stream id may still be
        // null.
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRequest.STREAM_REQUEST.ordinal) {
            val streamSlugId = data?.getStringExtra("livestream_id")
            val groupKey = data?.getStringExtra("group_key_param")
            requireActivity().setNavigationBarAppearance(true)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            groupKey?.let {
                val postData = PostOnWallNavigator.Data(liveStreamId = streamSlugId, groupKey = groupKey)
                postOnWallNavigation.openPostOnWall(this, postData)
            }
        }
        // On cancel, the same restore is done and the wall opens instead.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == ActivityRequest.STREAM_REQUEST.ordinal) {
            requireActivity().setNavigationBarAppearance(true)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            DefaultNavigationHandler(requireActivity()).openWall()
        }
    }

    /**
     * Called for subscription changes; redraws the stored state so the premium label and message
     * follow the new subscription status.
     */
    override fun onChanged() {
        updateUi(playerState)
    }

    companion object {
        private const val TAG = "ExoPlayerFragment2"
        private const val BAMBUSER_TAG = "Bambuser"
    }
}
