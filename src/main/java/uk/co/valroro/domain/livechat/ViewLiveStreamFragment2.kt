/*
 * Shows a live stream full screen and ties the stream's lifetime to this fragment. onCreate
 * injects dependencies and locks the stream named by the "ARG_ID" argument, and onDestroy unlocks
 * it and returns the activity to portrait. Each onResume and onPause form a pair: resume allows
 * sensor rotation, starts observing stream state, quiets the host activity and keeps the screen
 * on, while pause disposes the view model's work and undoes those window settings. Player
 * callbacks send taps to the subscription check and dismissals to the view model's monitor, and a
 * completed purchase is passed on to the player and chat child fragments.
 */
package uk.co.valroro.domain.livechat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import refresh.UiRefreshListener
import app.actionbar.ActionBarSettings
import app.analytics.EventSourceHolder
import app.ext.CountProvider
import app.ext.CreatorViewModelFactory
import app.ext.ViewModelHolder
import app.ext.getDiscipleApplication
import app.groups.GroupRepository
import app.logging.LiveStreamLogger
import app.logging.Logger2
import app.subscription.SubscriptionListener
import app.livestream2.ViewLiveStreamViewModel
import app.ui.BaseActionBarFragment
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import javax.inject.Inject

class ViewLiveStreamFragment2 : BaseActionBarFragment(), View.OnSystemUiVisibilityChangeListener, ExoPlayerFragment2.ExoPlayerFragmentListener, UiRefreshListener, ViewModelHolder<ViewLiveStreamViewModel>, CountProvider {

    @Inject
    lateinit var tracker: LiveStreamLogger
    @Inject
    lateinit var liveStreamRepository2: LiveStreamRepository2
    @Inject
    lateinit var groupRepository: GroupRepository
    @Inject
    lateinit var navigator: EventSourceHolder

    private var decorView: View? = null
    private var uiAutoHide = false

    // Hides the status and navigation bars again
    private fun restoreSystemUi(fragment: ViewLiveStreamFragment2) {
        fragment.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * A tap leads to the subscription check only for a user who isn't subscribed, so taps from
     * subscribed users do nothing here.
     */
    override fun onSurfaceTapped() {
        if (!subscriptionRepository.isSubscribed()) {
            checkSubscription()
        }
    }

    /**
     * The player reports a dismissal, which is logged as a bad connection, and the view model
     * schedules its monitor.
     */
    override fun onPlayerDismissed() {
        Logger2.debug("ViewLiveStream", "Bad connection")
        viewModel.scheduleMonitor()
    }

    override fun getBottomNavVisibility(): Int =
        View.GONE

    override fun getCount(): Int {
        return Color.BLACK
    }

    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.create(false).also {
            it.toolBarEnabled = false
        }

    override fun onRefresh() {
        Logger2.info("Refreshing")
    }

    /**
     * The JVM getter is renamed because the property's default getter would clash with the
     * getViewModel() override that ViewModelHolder requires.
     */
    @get:JvmName("viewModelOf")
    val viewModel: ViewLiveStreamViewModel by lazy {
        // The factory lambda runs only when the ViewModelProvider holds no instance yet, so a
        // retained view model survives configuration changes.
        ViewModelProvider(this, CreatorViewModelFactory {
            ViewLiveStreamViewModel(liveStreamRepository2, subscriptionRepository)
        }).get(ViewLiveStreamViewModel::class.java)
    }

    override fun getViewModel(): ViewLiveStreamViewModel = viewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Children are notified only for an OK result whose extras mark the purchase as completed;
        // the safe casts skip a child that is missing or doesn't implement SubscriptionListener.
        if (resultCode == Activity.RESULT_OK) {
            if (data!!.getBooleanExtra(PurchaseActivityV2.completedKey, false)) {
                (childFragmentManager.findFragmentById(R.id.liveStreamPlayer) as? SubscriptionListener)?.let { it.onChanged() }
                (childFragmentManager.findFragmentById(R.id.liveStreamChat) as? SubscriptionListener)?.let { it.onChanged() }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.debug("ViewLiveStream", "Orientation change ${newConfig.orientation}")
        // Turning to landscape adds the fullscreen window flag, and portrait or an undefined
        // orientation clears it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the lateinit repository is used a few lines below.
        getDiscipleApplication().component().inject(this)

        val streamId = arguments?.getString("ARG_ID")
        // A null or empty id only logs an error and locks nothing, while onDestroy still calls
        // unlockStream.
        if (!streamId.isNullOrEmpty()) {
            liveStreamRepository2.lockStream(streamId)
        } else {
            Log.e("ViewLiveStream", "stream id not provided")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view opens with all four orientations allowed; onResume then narrows this to the
        // sensor setting.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        Logger2.debug("ViewLiveStream", "View Opened")
        return inflater.inflate(R.layout.activity_liveview, container, false)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroy() {
        super.onDestroy()
        liveStreamRepository2.unlockStream()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    override fun onDetach() {
        super.onDetach()
        // Clearing fullscreen on detach keeps the host activity from staying fullscreen after the
        // stream was left in landscape.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onPause() {
        super.onPause()

        Logger2.debug("ViewLiveStream", "View paused")

        // Whatever observeStreamState started in onResume is disposed here, so each resume starts
        // a fresh observation.
        viewModel.dispose()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onResume() {
        super.onResume()
        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        Logger2.debug("ViewLiveStream", "View resumed")
        viewModel.observeStreamState()

        (activity as? BaseActionBarActivity)?.let { mainActivity ->
            mainActivity.pausePlayback()
            mainActivity.hideLiveStreamBanner()
            mainActivity.dismissChatBanner()
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onSystemUiVisibilityChange(flags: Int) {
        // Flags of 0 mean the system bars are showing again; when auto-hide is set they are hidden
        // after 3000 ms.
        if (flags == 0 && uiAutoHide) {
            decorView?.postDelayed({restoreSystemUi(this)}, 3000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener goes on the activity window's decor view, so system UI changes from the
        // whole window reach onSystemUiVisibilityChange.
        decorView = activity?.window?.decorView
        decorView?.setOnSystemUiVisibilityChangeListener(this)
        // The pager subscription is added to the view model's disposables so that it is held
        // together with the view model's other subscriptions.
        val disposable = groupRepository.getMyGroupsPager()
        viewModel.disposables.add(disposable)
    }

    companion object
}
