/*
 * Hosts a VideoPlayerFragment as a child fragment and drives playback through
 * VideoPlayerViewModel, attaching itself to it as the VideoPlayerView. The arguments read in
 * onViewCreated build the MovieMeta that the view model and the analytics callbacks share, and the
 * child player is added right after. On each resume it paints the status bar, attaches to the view
 * model, sends a pause action to the media service and asks for playback; onPause releases the
 * view model. showBuffering and start pass on to the child player, and its play start, end and
 * abort events go to the post tracker with the post, video and ad ids.
 */
package uk.co.valroro.domain.video

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.actionbar.ActionBarSettings
import app.analytics.AnalyticsEventTracker
import androidx.core.content.ContextCompat as ContextColors
import app.ext.CreatorViewModelFactory
import app.ext.applyStatusBarColor
import app.ext.getDiscipleApplication
import javax.inject.Provider as InstanceProvider
import app.posts.video.MovieMeta
import app.posts.video.PlayerState2
import app.posts.video.ScaleMode
import app.posts.video.VideoMeta
import app.posts.video.VideoPlayerFragment
import app.tabs.ActivityRequest
import app.tracking.VideoAnalytics
import app.ui.BaseActionBarFragment
import video.VideoPlayerViewModel
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.domain.music.player.service.MediaPlayerService3

/**
 * Simply a wrapper for the video player fragment
 */

class VideoPlayerFragment2 : BaseActionBarFragment(), VideoPlayerView {

    /**
     * Set in onViewCreated only when arguments exist; start and the analytics listener read it,
     * and start also writes its adVideo.
     */
    private lateinit var meta: MovieMeta
    private var callToActionEnabled: Boolean? = null
    /**
     * Starts true but is overwritten from the arguments, with false as the default when the key is
     * absent.
     */
    private var liked: Boolean? = true

    @Inject
    lateinit var viewModelProvider: InstanceProvider<VideoPlayerViewModel>

    /**
     * Created on first use, with the factory pulling an instance from the injected provider;
     * ViewModelProvider keeps one per fragment, so later reads reuse it.
     */
    private val viewModel: VideoPlayerViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory { viewModelProvider.get() })
            .get(VideoPlayerViewModel::class.java)
    }

    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection follows super.onCreate; the provider and postTracker are first read from
        // onViewCreated on.
        getDiscipleApplication().component().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        getActivity()?.setRequestedOrientation(10)
        return inflater.inflate(
            R.layout.activity_videoplayer,
            container,
            false
        )
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Suppress("MagicNumber")
    override fun onDestroyView() {
        super.onDestroyView()
        // Puts the activity back to portrait once this view is gone, replacing the orientation
        // requested in onCreateView.
        getActivity()?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onPause() {
        super.onPause()
        // Released on every pause; onResume attaches the view again and restarts playback, so
        // these calls come in pairs.
        viewModel.release()
    }

    /**
     * Set in addPlayerFragment; the !! uses below assume onViewCreated has already run.
     */
    private var player: VideoPlayerFragment?= null

    override fun onResume() {
        super.onResume()

        getActivity()?.applyStatusBarColor(ContextColors.getColor(requireActivity(), R.color.fixed_color_black))
        viewModel.attachView(this)
        // Called before startPlayback, so the pause action is sent before playback is requested.
        startMediaService()
        viewModel.startPlayback()
    }

    private var videoAnalytics: VideoAnalytics? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getArguments()?.let {
            val packageName = it.getString("videoUrl")
            // id and postId default to -1 and the flags to false when their keys are absent.
            val id = it.getLong("id", -1)
            val hasAd = it.getBoolean("hasAd", false)
            val postId = it.getLong("postId", -1)
            meta = MovieMeta(hasAd, postId, VideoMeta(id, packageName))
            callToActionEnabled = it.getBoolean("call_to_action_enabled", false)
            liked = it.getBoolean("liked", false)
        }

        // Both the player and videoInfo are in place before onResume reaches the view model.
        addPlayerFragment()
        viewModel.videoInfo = meta
    }

    private fun addPlayerFragment() {
        val transaction = getChildFragmentManager().beginTransaction()

        // With callToActionEnabled true, 32 or 10 gives 42; otherwise the value is 10. A null
        // value counts as false.
        val optionsFlags = (if (callToActionEnabled == true) 32 else 0) or 10

        player = VideoPlayerFragment.newInstance(
            optionsFlags, ScaleMode.Fit, null,
            -1L, meta.postId, liked!!, false
        )

        player!!.setAnalyticsListener(playerListener)

        // replace removes whatever is in R.id.container, so only one player sits there; the class
        // name serves as the tag.
        transaction.replace(R.id.container, player!!, player!!.javaClass.name)
        // commit is asynchronous, so the child is attached on a later main-thread pass, not when
        // this returns.
        transaction.commit()
    }

    private fun startMediaService() {
        val intent = android.content.Intent(getActivity(), MediaPlayerService3::class.java)
        intent.action = "pause"
        // Started through the application with the pause action on each resume.
        getActivity()?.getApplication()?.startService(intent)
    }

    /**
     * With no updated post it falls back to the base handling; otherwise it pops this destination
     * off the navigation back stack and returns true to mark the back press as handled.
     */
    override fun onBackPressed2(): Boolean {
        if (player!!.viewModel.updatedPost() == null) {
            return super.onBackPressed2()
        }

        val intent = android.content.Intent()
        val bundle = Bundle()
        bundle.putLong(ActivityRequest.POST_UPDATED.name, player!!.viewModel.updatedPost()!!.id.toLong())
        intent.putExtras(bundle)

        val nav = findNavController()
        nav.popBackStack()

        return true
    }

    override fun showBuffering() {
        // Shows the buffering state in the child player; needs addPlayerFragment to have run.
        player!!.setPlayerUi(PlayerState2.Buffering)
    }

    override fun getBottomNavVisibility(): Int =
        View.GONE

    override fun start(videos: VideoChain) {
        // The chain's advert, if any, is the one its play events report.
        meta.adVideo = videos.videos.filterIsInstance<AdVideo>().firstOrNull()?.let { VideoMeta(it.id.toLong(), it.url) }
        // meta.adVideo is set first, so the analytics callbacks for this chain see the ad's id.
        player!!.start(videos)
    }

    override fun getToolbarConfig(): ActionBarSettings? =
        null

    /**
     * For ad playback each event reports the ad's id, falling back to 0 when the chain had no ad,
     * and otherwise the main video id; each call also passes the main video id.
     */
    private val playerListener = object : VideoPlayerFragment.AnalyticsListener {
        override fun onVideoStarted(isAd: Boolean) {
            postTracker.trackVideoPlayStart(meta.postId, if (isAd) (meta.adVideo?.id ?: 0L) else meta.video.id, meta.video.id, isAd)
        }

        override fun onVideoEnded(isAd: Boolean) {
            postTracker.trackVideoPlayFinish(meta.postId, if (isAd) (meta.adVideo?.id ?: 0L) else meta.video.id, meta.video.id, isAd)
        }

        override fun onVideoClosed(isAd: Boolean, position: Long) {
            // Integer division by 1000 drops the remainder, so a position of 2500 is reported as
            // 2.
            postTracker.trackVideoPlayAbort(meta.postId, if (isAd) (meta.adVideo?.id ?: 0L) else meta.video.id, meta.video.id, isAd, position / 1000)
        }
    }

    @Inject
    lateinit var postTracker: AnalyticsEventTracker

    companion object {
        /**
         * These keys must match the ones onViewCreated reads.
         */
        fun createArgs(
            videoId: Long,
            hasAd: Boolean,
            postId: Long,
            liked: Boolean,
            callToActionEnabled: Boolean
        ): Bundle {
            val bundle = Bundle()
            bundle.putLong("id", videoId)
            bundle.putBoolean("hasAd", hasAd)
            bundle.putLong("postId", postId)
            bundle.putBoolean("call_to_action_enabled", callToActionEnabled)
            bundle.putBoolean("liked", liked)
            return bundle
        }
    }
}
