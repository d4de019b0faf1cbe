/*
 * Runs the artist side of a live broadcast: it requests camera and microphone permission, asks the
 * live-stream repository for a stream id and broadcaster application id, and builds a Broadcaster
 * that previews the camera. It then moves the artist through the standby, live and stopped states.
 * Repository calls run on the io scheduler and return to the main thread, where each result is
 * folded into either an error handler or the next step. The flags streaming, inStandby, loading,
 * bandwidthKnown and uplinkTestDone are shared by click handlers, lifecycle methods and
 * broadcaster callbacks, and decide which controls show and whether a broadcast may start. Going
 * live needs, in order, granted permission, a Broadcaster, a known bandwidth and then the
 * broadcaster's broadcast id, which triggers the go-live notice to the backend. Stopping lets the
 * artist return the saved stream id and group key to the caller as a result.
 */
package uk.co.valroro.domain.livechat

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import animations.GlowAnimation
import bandwidth.BandwidthSubject
import bandwidth.networkStats
import com.bambuser.broadcaster.BroadcastStatus
import com.bambuser.broadcaster.Broadcaster
import com.bambuser.broadcaster.CameraError
import com.bambuser.broadcaster.ConnectionError
import device.PermissionCallback
import device.SensorOrientationChecker
import app.dialog.BandwidthTestDialog as BandwidthDialog
import app.dialog.ProgressDialog
import dialogs.showConfirmDialog
import app.dialog.showFullScreenDialog
import app.dialog.showMessageDialog
import app.dialog.showStandbyDialog
import app.music.player.ErrorDialog
import app.ext.CreatorViewModelFactory
import app.ext.ViewModelHolder
import extensions.applyBarColor
import extensions.discipleApplication
import extensions.setupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import java.util.concurrent.TimeUnit
import app.livestream2.ArtistBroadcastViewModel
import app.logging.Logger2 as Logger
import messenger.ArtistStreamMessenger
import network.isOnline
import app.tabs.ActivityRequest
import core.kernel.toBasicError
import styles.setBackgroundTint
import ui.style.contextComponent as themeColors
import ui.style.withAlpha
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import app.ui.resources.ViewIds

/** Artist facing activity that shows a preview of the live feed, controls and bandwidth */
class ArtistBroadcastActivity2 : MainNavActivity(), ExoPlayerFragment2.ExoPlayerFragmentListener,
        ViewModelHolder<ArtistBroadcastViewModel> {

    /**
     * Only one bandwidth dialog is kept: showBandwidthDialog dismisses the old one before
     * replacing it, and onDestroy dismisses and clears it.
     */
    private var bandwidthDialog: BandwidthDialog? = null
    /**
     * Stays null until startBroadcaster receives an application id; every use goes through ?. so
     * calls made before that do nothing.
     */
    private var broadcaster: Broadcaster? = null
    /**
     * Set only when the Broadcaster is built, so onStandByClick treats a null value the same as
     * being offline.
     */
    private var applicationId: String? = null
    private var groupKey: String? = null
    /**
     * Filled by onBroadcastIdAvailable; notifyGoLive sends nothing until both this and the view
     * model's stream id are set.
     */
    private var broadcastId: String? = null
    /**
     * Holds the stream id that stopBroadcasting clears from the view model, so askToPostStream and
     * saveResultAndFinish can still report it after the stream ends.
     */
    private var savedStreamId: String? = null

    /**
     * True from startStreaming until stopBroadcasting. It blocks the orientation-hint fades and
     * makes the back button ask for confirmation.
     */
    private var streaming = false
    /**
     * Set only by an AVERAGE or GOOD connection status; while false, startBroadcaster shows the
     * bandwidth dialog instead of starting the broadcast.
     */
    private var bandwidthKnown = false
    /**
     * True between enterStandbyUi and stopBroadcasting; stopBroadcasting checks it so the
     * messenger session is ended only once.
     */
    private var inStandby: Boolean = false
    /**
     * Mirrors the loading overlay and is changed only through setLoadingState. While true, standby
     * clicks are ignored and landscape does not fade out the hint.
     */
    var loading = false
    private var overlayToggled = false
    /**
     * The five-second countdown started by enterStandbyUi; onPause cancels it and sets it to null.
     */
    var standbyTimer: CountDownTimer? = null
    /**
     * Set by the permission callback; startBroadcastIfReady does nothing until it is true.
     */
    private var cameraPermissionGranted = false
    /**
     * Prevents a second createLiveStream request while one is pending. initStreamError and onPause
     * clear it so a later call can try again.
     */
    private var applicationIdRequested = false
    lateinit var artistStreamMessenger: ArtistStreamMessenger

    //UI
    private lateinit var cameraStandbyButton: ImageView
    private lateinit var cameraLiveButton: ImageView
    private lateinit var cameraStopButton: ImageView
    private lateinit var switchCameraButton: ImageView
    private lateinit var viewersCount: TextView
    private lateinit var timeInStandbySecs: TextView
    private lateinit var standbyOverlay: View
    private lateinit var thisWayUpOverlay: View
    private lateinit var nanoStats: TextView
    private lateinit var netStats: TextView
    private lateinit var livePreview: Button
    private lateinit var pubnubState: TextView
    private lateinit var pubnubMessage: TextView
    private lateinit var glowingLiveIndicator: View

    private lateinit var waitingPeriodForStandBy: TextView

    lateinit var sensorOrientationChecker: SensorOrientationChecker
    lateinit var bandwidthSubject: BandwidthSubject
    private lateinit var glowAnimation: GlowAnimation
    private var liveStartTime: Long = 0L
    private var standbyStartTime: Long = 0L
    /**
     * Highest current viewer count seen so far, updated by viewerCountObserver.
     */
    private var viewerPeak: Int = 0

    // retries fetching the application id after an init error
    var goLiveTimeoutAction: () -> Unit = { startBroadcastIfReady(false) }
    /**
     * Main-looper handler used for retries, delayed posts and the network-stats loop; onPause and
     * onDestroy remove every callback on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var testingOverlay: View
    private lateinit var testingConnectionStatus: TextView
    private lateinit var testingConnectionStatus2: TextView
    private lateinit var url: TextView

    private lateinit var connectionOverlay: View
    /**
     * Sends the go-live notice again. onNotifyGoLiveError schedules it 2 seconds after each
     * failure and a successful notice removes it, so the notice repeats until it succeeds or the
     * handler is cleared.
     */
    var resetStandbyAction: () -> Unit = { notifyGoLive() }

    /**
     * Chosen by getConnectionStatus: under 128 kbps is POOR, under 256 is AVERAGE, anything else
     * is GOOD.
     */
    enum class ConnectionStatus {
        POOR, AVERAGE, GOOD
    }

    private lateinit var broadcastSurfaceWrap: FrameLayout

    /** The live-stream repository the activity is given as MainNavActivity. */
    private val liveStreamRepository: LiveStreamRepository2
        get() = liveStreamRepository2

    /**
     * The player-fragment listener callbacks here and below have no behaviour on this screen.
     */
    override fun onSurfaceTapped() {
    }

    override fun onPlayerDismissed() {
    }

    /** The group chosen to stream to: the one the screen was opened for, if any. */
    private val groupKeyStore = GroupKeyStore()

    private class GroupKeyStore(var currentGroupKey: String? = null)

    private fun showToast(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    private fun showErrorToast(message: String?) {
        Toast.makeText(this, message ?: getString(R.string.error_generic), Toast.LENGTH_LONG).show()
    }

    /**
     * Turns a subscription failure into a BasicError and runs the common error path.
     */
    fun onObserveError(th: Throwable) = handleStreamError(th.toBasicError())

    /**
     * Common failure path for repository, camera and connection errors. It logs the error, reports
     * it to Sentry and shows its message, or the generic error text when the message is null. It
     * then resets the controls through stopBroadcasting and hides the loading overlay.
     */
    fun handleStreamError(error: BasicError) {
        Logger.error(TAG, "Stream error ${error.errorMessage}", error.exception)
        Sentry.captureMessage("$TAG: Stream error ${error.errorMessage}")
        error.exception?.let { Sentry.captureException(it) }
        showErrorToast(error.errorMessage)
        stopBroadcasting()
        setLoadingState(false)
    }

    /**
     * A thrown go-live error takes the same retry path as a failed result.
     */
    fun handleNotifyGoLiveThrowable(th: Throwable) = onNotifyGoLiveError(th.toBasicError())

    private fun onNotifyGoLiveError(error: BasicError) {
        Logger.error(TAG, "OnNotifyGoLive error " + error.errorMessage, error.exception)

        Sentry.captureMessage("$TAG: onNotifyGoLiveError ")
        error.exception?.let { Sentry.captureException(it) }
        // Retries the go-live notice after 2 seconds through resetStandbyAction; the broadcast
        // itself keeps running meanwhile.
        mainHandler.postDelayed(resetStandbyAction, 2000L)
    }

    fun checkPermissions() {
        requestStreamPermissions()
    }

    /**
     * Falls back to defaultGroupKey when the screen was opened without a group, so the dialog
     * names the group the post would go to. Either answer finishes the activity through
     * saveResultAndFinish.
     */
    fun askToPostStream() {
        val groupName = getGroupName(groupKey ?: defaultGroupKey)
        val message = getString(R.string.livestream_post_stream_to_groups, groupName)
        val stylizedMessage = styleGroupName(message, groupName)
        Logger.verbose(TAG, "Ask to post stream $savedStreamId to $groupName ($groupKey)", true)

        showFullScreenDialog(this,
                getString(R.string.livestream_live_streaming_title),
                stylizedMessage,
                getString(R.string.yes_button),
                getString(R.string.no_button),
                { _, _ -> saveResultAndFinish(true) },
                { _, _ -> saveResultAndFinish(false) }
        )
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        Logger.info(TAG, "ArtistBroadcast View open, stream to group : $groupKey")
    }

    /**
     * Bolds the first occurrence of the group name. For "Post to Fans?" and "Fans", start is 8 and
     * end is 12. If the name is null or not in the text, the message comes back unstyled.
     */
    private fun styleGroupName(message: String, name: String?): CharSequence {
        if (name == null) {
            return message
        }

        val styledMessage = SpannableString(message)
        val start = message.indexOf(name)
        val end = start + name.length
        if (start != -1) {
            styledMessage.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return styledMessage
    }

    /**
     * Replaces any open bandwidth dialog with one that cannot be cancelled, then starts the
     * broadcaster's uplink test. With no broadcaster the dialog still shows, but no test starts.
     */
    private fun showBandwidthDialog() {
        bandwidthDialog?.dismiss()
        bandwidthDialog = BandwidthDialog().apply {
            isCancelable = false
        }

        bandwidthDialog?.show(supportFragmentManager, "bandwidth")

        // From here on, updateConnectionQuality ignores bandwidth readings; only setUplinkTestDone
        // can clear this again.
        uplinkTestDone = true
        broadcaster?.apply {
            startUplinkTest()
        }
    }

    /**
     * Subscription errors from sendStandBy take the same route as failed standby results.
     */
    fun handleFetchStreamError(err: Throwable) = onStandByError(err.toBasicError())

    /**
     * Asks for microphone and camera together. On grant it records the permission and tries to set
     * up the broadcaster without starting a broadcast; on denial it shows a dialog whose button
     * finishes the activity.
     */
    private fun requestStreamPermissions() {
        val permissions = arrayListOf<String>()
        permissions.add("android.permission.RECORD_AUDIO")
        permissions.add("android.permission.CAMERA")
        permissionHelper.requestPermissions(this, permissions, ActivityRequest.MEDIAPICKERFRAGMENT_PHOTO_CAMERA,
                object : PermissionCallback {
                    override fun onGranted() {
                        Logger.debug(TAG, "Permission success")
                        cameraPermissionGranted = true
                        startBroadcastIfReady(false)
                    }

                    override fun onDenied() {
                        Logger.error(TAG, "Permission fail")
                        showGoLivePermissionRejected()
                    }
                }, true)
    }

    private fun onStandByError(error: BasicError) {
        Logger.error(TAG, "OnStandbyError: " + error.errorMessage, error.exception)
        Sentry.captureMessage("$TAG: onStandByError ")
        // After logging, it uses the common error path, which also resets the standby UI.
        handleStreamError(error)
    }

    /**
     * Switches the controls to standby: the standby button is hidden and the go-live button is
     * shown but disabled until the 5-second countdown ends. It also opens the messenger session
     * and starts the elapsed-time counter.
     */
    private fun enterStandbyUi(simpleName: String?, pubnubChannel: String?) {
        Logger.setStreamId(simpleName ?: "")
        Logger.info(TAG, "ArtistBroadcast in standby: $simpleName $pubnubChannel")

        waitingPeriodForStandBy.visibility = View.VISIBLE
        cameraStandbyButton.visibility = View.GONE
        cameraLiveButton.visibility = View.VISIBLE
        cameraStopButton.visibility = View.GONE
        switchCameraButton.visibility = View.VISIBLE

        startStandbySession(simpleName, pubnubChannel)

        inStandby = true
        standbyOverlay.visibility = View.VISIBLE
        standbyStartTime = System.currentTimeMillis()
        standbyOverlay.post(standbyCounterRunnable)
        cameraLiveButton.isEnabled = false

        Logger.verbose(TAG, "enterStandby", true)
        Logger.info(TAG, "ArtistBroadcast start standby counter")
        // Runs 5,000 ms with 1,000 ms ticks. A tick at 3,980 ms remaining shows "3", because
        // toSeconds truncates.
        standbyTimer = object : CountDownTimer(5_000, 1_000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {

                waitingPeriodForStandBy.text = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toString()
            }

            // The go-live button becomes usable only here, so the artist cannot go live sooner
            // than five seconds after entering standby.
            override fun onFinish() {
                waitingPeriodForStandBy.visibility = View.GONE
                cameraLiveButton.isEnabled = true
            }
        }.start()
    }

    private fun startStandbySession(simpleName: String?, pubnubChannel: String?) {
        Logger.info(TAG, "ArtistBroadcast create livestream session(init pubnub)")
        artistStreamMessenger.startSession(simpleName, pubnubChannel)
    }

    /**
     * The post question is posted to the handler so that it opens after the confirm dialog's click
     * has been handled.
     */
    fun showStopDialog() {
        showConfirmDialog(
                title = "Stop",
                message = "Do you want to stop broadcasting?",
                positiveButton = getString(R.string.yes_button),
                negativeButton = getString(R.string.no_button),
                onPositiveButtonClick = { _, _ ->
                    Logger.info(TAG, "ArtistBroadcast stopped broadcast by clicking stop")
                    stopBroadcasting()
                    mainHandler.post { askToPostStream() }
                }
        )
    }

    /**
     * Runs 100 ms after onCreate. It shows the live-stream state's type name in pubnubState and
     * feeds bandwidth readings into the testing status views.
     */
    fun observeStreamState() {
        disposables.addAll(liveStreamRepository.liveStreamStateSubject().subscribe { state ->
            pubnubState.text = state.type.name
        })
        bandwidthSubject.kbps().observe(this) { kbps ->
            updateConnectionQuality(kbps, testingConnectionStatus, testingConnectionStatus2)
        }
    }

    fun switchCamera() {
        Logger.info(TAG, "ArtistBroadcast switch camera")
        broadcaster?.switchCamera()
    }

    /**
     * Ignores readings once the uplink test has begun. Otherwise the connection overlay shows only
     * for POOR: 90 kbps gives POOR and shows it, while 300 kbps gives GOOD and hides it.
     */
    private fun updateConnectionQuality(tot: Long, nano: TextView, net: TextView) {
        if (!uplinkTestDone) {
            val status = getConnectionStatus(tot)
            connectionOverlay.visibility = if (status == ConnectionStatus.POOR) View.VISIBLE else View.GONE
            applyConnectionStatus(false, status, nano, net)
        }
    }

    /**
     * Writes the two status texts and the colour for a status, and inConnectionTest picks the
     * second POOR text. Only AVERAGE and GOOD mark bandwidth as known, so after a POOR reading
     * startBroadcaster keeps showing the bandwidth dialog.
     */
    fun applyConnectionStatus(inConnectionTest: Boolean, status: ConnectionStatus, nano: TextView, net: TextView) {
        when (status) {
            ConnectionStatus.POOR -> {
                nano.setText(R.string.bandwidth_poor1)
                net.setText(if (inConnectionTest) R.string.bandwidth_poor2conntest else R.string.bandwidth_poor2)
                nano.setTextColor(Color.RED)
            }

            ConnectionStatus.AVERAGE -> {
                nano.setText(R.string.bandwidth_average1)
                net.setText(R.string.bandwidth_average2)
                nano.setTextColor(Color.YELLOW)
                bandwidthKnown = true
            }

            ConnectionStatus.GOOD -> {
                nano.setText(R.string.bandwidth_good1)
                net.setText(R.string.bandwidth_good2)
                nano.setTextColor(Color.GREEN)
                bandwidthKnown = true
            }
        }
    }

    /**
     * Updates the elapsed standby time about every 900 ms. With standbyStartTime 12,400 ms ago it
     * shows "12 secs", because of integer division. It stops when startStreaming or onPause
     * removes it from standbyOverlay.
     */
    private val standbyCounterRunnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            timeInStandbySecs.setText(((System.currentTimeMillis() - standbyStartTime) / 1000L).toString() + " secs")
            standbyOverlay.postDelayed(this, 900)
        }
    }

    /**Disposable to manage network callbacks */
    private var disposables = CompositeDisposable()

    /**
     * Creates a stream for the given name and stores its stream id in the view model. It then
     * calls sendStandByWithStreamId again, which now takes the branch that sends standby. A failed
     * result and a thrown error both go to fetchStreamError.
     */
    fun fetchLiveStreamId(simpleName: String?, isLiveStream: Boolean) {
        setLoadingState(true)
        Logger.info(TAG, "ArtistBroadcast fetching livestream Id")
        disposables.add(liveStreamRepository.createLiveStream(simpleName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            result.fold(::fetchStreamError) { createStreamResponse ->
                                setLoadingState(false)
                                viewModel.streamId = createStreamResponse.streamId
                                Logger.setStreamId(viewModel.streamId?.toString() ?: "")
                                Logger.info(TAG, "ArtistBroadcast fetch stream Id : ${viewModel.streamId}")
                                sendStandByWithStreamId(simpleName, isLiveStream)
                            }
                        },
                        { fetchStreamError(it.toBasicError()) }
                )
        )
    }

    /**
     * Reports the failure, then uses the common error path, which also resets the standby and live
     * UI.
     */
    private fun fetchStreamError(error: BasicError) {
        Sentry.captureMessage("$TAG: fetchStreamError")
        handleStreamError(error)
    }

    /**
     * Lets other code end or restart the period in which updateConnectionQuality ignores readings.
     */
    fun setUplinkTestDone(isDone: Boolean) {
        uplinkTestDone = isDone
    }

    /**
     * On yes, returns the saved stream id and the group key (or defaultGroupKey) with RESULT_OK.
     * On no, returns RESULT_CANCELED with an empty intent. It finishes either way.
     */
    fun saveResultAndFinish(isPost: Boolean) {
        val i: Intent = Intent()
        Logger.debug(TAG, "Saving as post $savedStreamId? => $isPost")
        if (isPost) {
            i.putExtra(EXTRA_LIVESTREAM_ID, savedStreamId)
            i.putExtra(EXTRA_GROUP_KEY_PARAM, groupKey ?: defaultGroupKey)
            setResult(Activity.RESULT_OK, i)
        } else {
            setResult(Activity.RESULT_CANCELED, i)
        }
        finish()
    }

    private fun showGoLivePermissionRejected() {
        showMessageDialog(
                title = getString(R.string.golive_title),
                message = getString(R.string.golive_permission_rejected),
                actionButtonText = getString(R.string.ok_button),
                onActionClick = { _, _ -> finish() }
        )
    }

    /**
     * The overlay is looked up by id on every call rather than kept in a field.
     */
    private fun setLoadingState(state: Boolean) {
        loading = state
        if (loading) {
            findViewById<RelativeLayout>(ViewIds.activity_loading_overlay).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.activity_loading_overlay).visibility = View.GONE
        }
    }

    /**
     * Must run after setContentView, since it fills every view field declared lateinit. The
     * toggle_pubnub click goes to the private onSurfaceTapped(View), not to the empty listener
     * override.
     */
    fun bindViews() {
        broadcastSurfaceWrap = findViewById(R.id.broadcast_surface_wrap)
        cameraStandbyButton = findViewById(R.id.camera_standby_button)
        cameraLiveButton = findViewById(R.id.camera_live_button)
        cameraStopButton = findViewById(R.id.camera_stop_button)
        glowingLiveIndicator = findViewById(R.id.glowing_live_indicator)
        switchCameraButton = findViewById(R.id.switch_camera_button)
        viewersCount = findViewById(R.id.viewers_count)
        timeInStandbySecs = findViewById(R.id.time_in_standby_secs)
        standbyOverlay = findViewById(R.id.standby_overlay)
        thisWayUpOverlay = findViewById(R.id.this_way_up_overlay)
        nanoStats = findViewById(R.id.nano_stats)
        netStats = findViewById(R.id.net_stats)
        url = findViewById(R.id.url)
        livePreview = findViewById(R.id.live_preview)
        pubnubState = findViewById(R.id.pubnub_state)
        pubnubMessage = findViewById(R.id.pubnub_message)
        connectionOverlay = findViewById(R.id.connection_overlay)
        testingOverlay = findViewById(R.id.testing_overlay)
        testingConnectionStatus = findViewById(R.id.testing_connection_status)
        testingConnectionStatus2 = findViewById(R.id.testing_connection_status2)
        waitingPeriodForStandBy = findViewById(R.id.standby_mode_waiting_period_text)

        findViewById<View>(R.id.toggle_pubnub).setOnClickListener { onSurfaceTapped(it) }
        switchCameraButton.setOnClickListener { switchCamera() }
        cameraStandbyButton.setOnClickListener { onStandByClick() }
        cameraLiveButton.setOnClickListener { onGoLiveClicked() }
        cameraStopButton.setOnClickListener { showStopDialog() }
        glowingLiveIndicator.setOnClickListener { showStopDialog() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, so fields such as artistStreamMessenger and
        // sensorOrientationChecker are ready before onResume uses them.
        discipleApplication(this).component().inject(this)
        val intent = intent
        if (intent != null && intent.hasExtra(EXTRA_GROUP_KEY_PARAM)) {
            groupKey = intent.getStringExtra(EXTRA_GROUP_KEY_PARAM)
        }
        // Stored before anything reads defaultGroupKey, which prefers this key over the account's
        // first group.
        groupKeyStore.currentGroupKey = groupKey
        setContentView(R.layout.activity_artist_broadcast_2)
        bindViews()
        findViewById<View>(R.id.actionbar_layout).visibility = View.GONE
        // Keeps the screen on during both preview and broadcast.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        glowAnimation = GlowAnimation(glowingLiveIndicator)
        findViewById<View>(R.id.debug_stuff).visibility = View.GONE
        // The permission result drives the rest of the setup; the broadcaster cannot be built
        // before permission is granted.
        checkPermissions()
        // refreshes the network stats every 5 seconds
        mainHandler.post(object : Runnable {
            override fun run() {
                netStats.text = networkStats(this@ArtistBroadcastActivity2).toString()
                mainHandler.postDelayed(this, 5000L)
            }
        })
        mainHandler.postDelayed({ observeStreamState() }, 100L)
        setupWindow(this)
        switchCameraButton.visibility = View.VISIBLE
        val barColor = withAlpha(themeColors(this).color("post_background"), 0.7F)
        val rightBar = findViewById<RelativeLayout>(ViewIds.right_bar)
        setBackgroundTint(rightBar, barColor)
        applyBarColor(this, barColor)
    }

    /**
     * While streaming, the back button asks first. Confirming stops the broadcast, then queues the
     * post question and a new setup attempt that does not start a broadcast. When not streaming,
     * the activity closes normally.
     */
    override fun onBackPressed() {
        if (streaming) {
            showConfirmDialog(
                    message = "Are you sure you want to end this live stream?",
                    positiveButton = getString(R.string.ok_button),
                    negativeButton = getString(R.string.cancel_button),
                    onPositiveButtonClick = { _, _ ->
                        stopBroadcasting()
                        mainHandler.post {
                            askToPostStream()
                            startBroadcastIfReady(false)
                        }
                    }
            )
        } else {
            Logger.info(TAG, "ArtistBroadcast exit by back button")
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    /**
     * Releases the broadcaster, clears every pending callback on mainHandler and stops the viewer
     * monitor.
     */
    override fun onDestroy() {
        super.onDestroy()
        bandwidthDialog?.dismiss()
        bandwidthDialog = null
        broadcaster?.onActivityDestroy()
        mainHandler.removeCallbacks(resetStandbyAction)
        mainHandler.removeCallbacks(goLiveTimeoutAction)
        mainHandler.removeCallbacksAndMessages(null)

        viewModel.stopViewerMonitor()
    }

    /**
     * Leaving the screen ends any stream: the viewer monitor, orientation sensor, standby counter
     * and countdown stop, the broadcaster is paused and stopBroadcasting runs.
     * removeCallbacksAndMessages(null) also removes the network-stats loop posted in onCreate.
     * Clearing applicationIdRequested lets onResume request a new application id if no broadcaster
     * exists, and the camera surface removed here is rebuilt in onResume.
     */
    override fun onPause() {
        super.onPause()

        Logger.info(TAG, "ArtistBroadcast stopped by onPause")
        mainHandler.removeCallbacks(goLiveTimeoutAction)
        mainHandler.removeCallbacks(resetStandbyAction)
        mainHandler.removeCallbacksAndMessages(null)

        viewModel.stopViewerMonitor()

        sensorOrientationChecker.stop()

        standbyOverlay.removeCallbacks(standbyCounterRunnable)
        standbyOverlay.visibility = View.GONE

        standbyTimer?.cancel()
        waitingPeriodForStandBy.visibility = View.GONE
        standbyTimer = null

        broadcaster?.apply {
            onActivityPause()
        }
        stopBroadcasting()

        viewModel.unsubscribeFromStream()
        applicationIdRequested = false
        findViewById<FrameLayout>(ViewIds.exo_player_view).removeAllViews()
    }

    /**
     * Passes the results to permissionHelper, which calls the PermissionCallback given in
     * requestStreamPermissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(null, this, requestCode, grantResults)
    }

    /**
     * Reapplies the orientation hint, then follows sensor orientation changes and tries the setup
     * again. It then rebuilds the camera surface and resumes the broadcaster. An existing
     * broadcaster gets its surface from setupCameraSurface here, while a newly built one gets it
     * inside startBroadcaster.
     */
    override fun onResume() {
        super.onResume()

        Logger.info(TAG, "ArtistBroadcast View return from background")
        applyOrientation(resources.configuration)
        sensorOrientationChecker.start()
        subscribe(sensorOrientationChecker.orientations(), { orientation ->
            val configuration = Configuration()
            configuration.orientation = orientation
            applyOrientation(configuration)
        }, ::onObserveError)

        startBroadcastIfReady(false)

        setupCameraSurface()

        broadcaster?.apply {
            onActivityResume()
        }

        viewModel.subscribeToStream()
    }

    override fun onStart() {
        super.onStart()
        // Shows the stream-ended dialog once each time the flag is set, then clears the flag.
        if (wasInterruptedByBackground) {
            Logger.info(TAG, "ArtistBroadcast was interrupted by going to background")
            wasInterruptedByBackground = false
            showMessageDialog(
                    title = getString(R.string.live_stream_ended),
                    message = getString(R.string.live_stream_ended_description),
                    cancelButtonText = getString(R.string.ok_button)
            )
        }
    }

    var wasInterruptedByBackground = false

    /**
     * Tells the backend the stream is live, using the view model's stream id and the broadcast id.
     * It does nothing until both exist, and failures retry through onNotifyGoLiveError.
     */
    private fun notifyGoLive() {
        if (viewModel.streamId != null && broadcastId != null) {
            Logger.debug(TAG, "Notify go live: $${viewModel.streamId} $groupKey $broadcastId")
            disposables.add(
                liveStreamRepository.streamGoLive(viewModel.streamId ?: 0L,
                    true,
                    broadcastId ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result ->
                            result.fold(::onNotifyGoLiveError) {
                                Logger.debug(TAG, "Notify go live success")
                                Logger.verbose(TAG, "goLive", true)
                                // A success cancels any retry that is still pending.
                                mainHandler.removeCallbacks(resetStandbyAction)
                            }
                        },
                        { handleNotifyGoLiveThrowable(it) }
                    )
            )
        }
    }

    /**
     * The offline check comes before the dialog. Confirming starts streaming and hides the
     * orientation hint by setting its alpha to 0.
     */
    private fun onGoLiveClicked() {
        if (!isOnline(this)) {
            showToast(R.string.golive_error_offline)
            return
        }

        Logger.debug(TAG, "Go live clicked, show popup")

        showConfirmDialog(
                title = getString(R.string.golive_title),
                message = getString(R.string.golive_content),
                positiveButton = getString(R.string.yes_button),
                negativeButton = getString(R.string.no_button),
                onPositiveButtonClick = { _, _ ->
                    startStreaming()
                    thisWayUpOverlay.alpha = 0.0F
                }
        )
    }

    override fun onPlayerDismissedSurface(isLiveStream: Boolean, streamId: String, title: String?) {
    }

    override fun onDeepLinkMessage(deepLinkArguments: DeepLinkArguments) {
    }

    /**
     * Standby needs a connection and an application id, which exists only once the broadcaster has
     * been built; while loading, clicks are ignored. The dialog text depends on whether a group
     * was chosen and on the notification preference, which defaults to true. For example, a group
     * with doPost false uses the with_option_group text with the group name in bold.
     */
    private fun onStandByClick() {
        Logger.info(TAG, "ArtistBroadcast go to stand by pressed")
        if (!isOnline(this) || applicationId == null) {
            showToast(R.string.standby_error_offline)
            Sentry.captureMessage("$TAG: onCameraStandbyButton, is offline")
            return
        }

        if (loading) {
            Logger.info(TAG, "ArtistBroadcast go to stand by press ignored, not ready")
            return
        }

        val doPost = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_pn_notification_option), true)
        val groupName = getGroupName(groupKey)
        val message: CharSequence =
                when {
                    groupKey == null && !doPost -> {
                        getString(R.string.standby_description_with_option)
                    }
                    groupKey == null && doPost -> {
                        getString(R.string.standby_description)
                    }
                    groupKey != null && !doPost -> {
                        styleGroupName(
                                getString(R.string.standby_description_with_option_group, groupName),
                                groupName
                        )
                    }
                    groupKey != null && doPost -> {
                        styleGroupName(getString(R.string.standby_description_group, groupName), groupName)
                    }
                    else -> {
                        getString(R.string.standby_description)
                    }
                }

        Logger.info(TAG, "ArtistBroadcast show you are going to standby popup -  group $groupName")
        // The dialog hands back a boolean, which is passed on as isLiveStream, while the group key
        // goes in as the first argument.
        showStandbyDialog(message, doPost) {
            sendStandByWithStreamId(groupKey, it)
        }
    }


    private val viewerCountObserver = object : Broadcaster.ViewerCountObserver {

        // Shows the current viewer count, forwards it to the view model and keeps viewerPeak at
        // the largest value seen.
        override fun onCurrentViewersUpdated(viewerCount: Long) {
            Logger.log(TAG, "PRESENCE_: $viewerCount")
            Logger.verbose("User:" + accountRepository.account?.id
                    + ",  occupancy: $viewerCount", true)
            viewModel.updateViewerCount(viewerCount)
            viewersCount.text = viewerCount.toString()
            if (viewerCount > viewerPeak) {
                viewerPeak = viewerCount.toInt()
            }
        }

        override fun onTotalViewersUpdated(viewerCount: Long) {
        }
    }

    /**Provides callbacks from the Bambuser broadcaster*/
    private val broadcasterObserver = object : Broadcaster.Observer {

        // The broadcast id marks that the broadcast has actually started. It triggers, in this
        // order, the go-live notice, the stream-started message and the viewer monitor.
        override fun onBroadcastIdAvailable(id: String) {
            Logger.log("Bambuser", "Received broadcast id: $id")
            broadcastId = id
            notifyGoLive()
            sendStreamStartMessage()
            viewModel.startViewerMonitor()
        }

        override fun onBroadcastInfoAvailable(broadcastId: String, url: String) {
            Logger.log("Bambuser", "Received broadcast info: $broadcastId, $url")
        }

        // Camera and connection errors both end the broadcast through handleStreamError.
        override fun onCameraError(cameraError: CameraError) {
            Logger.log("Bambuser", "Received camera error: $cameraError")
            Sentry.captureMessage("Bambuser: Received camera error: $cameraError")
            handleStreamError(BasicError(0, "Camera error"))
        }

        override fun onCameraPreviewStateChanged() {
        }

        override fun onChatMessage(message: String) {
            Logger.log("Bambuser", "Received chat message: $message")
        }

        override fun onConnectionError(connectionError: ConnectionError, message: String?) {
            Logger.log("Bambuser", "Received connection error: $connectionError, $message")
            Sentry.captureMessage("Bambuser: Received connection error: $connectionError, $message")
            // A null message from the library falls back to "Connection error".
            val error = BasicError(0, message ?: "Connection error")
            handleStreamError(error)
        }

        // Only RECONNECTING gets a toast; every other status is only logged.
        override fun onConnectionStatusChange(broadcastStatus: BroadcastStatus) {
            Logger.info("Bambuser", "Received status change: $broadcastStatus")
            when (broadcastStatus) {
                BroadcastStatus.RECONNECTING -> showToast(R.string.no_internet_connection)
            }
        }

        override fun onResolutionsScanned() {
        }

        override fun onStreamHealthUpdate(healthPercentage: Int) {
        }
    }

    override fun onExitButtonClick() {
    }

    override fun onPlayerClosed() {
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh one replaces
     * it for later subscriptions.
     */
    override fun clearSubscriptions() {
        super.clearSubscriptions()
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    companion object {
        private const val TAG = "LiveStreamArtist"
        private const val EXTRA_GROUP_KEY_PARAM = "group_key_param"
        private const val EXTRA_LIVESTREAM_ID = "livestream_id"

        /**
         * Readings below this many kbps count as POOR.
         */
        val poorThresholdKbps = 128
        /**
         * Cleared at the start of start and set when initLiveStream answers, whether it succeeded
         * or failed.
         */
        var permissionGranted = false

        /**
         * Builds the Intent with the group key but does not launch it; the caller does that.
         */
        fun startActivity(activity: FragmentActivity, groupKey: String?): Intent {
            return Intent(activity,
                    ArtistBroadcastActivity2::class.java
            ).apply {
                putExtra(EXTRA_GROUP_KEY_PARAM, groupKey)
            }
        }


        @Suppress("unused")
        fun startFromFragment(groupKey: String?,
                  fragment: Fragment,
                  liveStreamRepository: LiveStreamRepository2): Disposable {

            // Once the repository has prepared the live stream, launches this screen for a result,
            // with STREAM_REQUEST's ordinal as the request code.
            return start(
                groupKey,
                fragment.requireActivity(),
                liveStreamRepository
            ) { activity, groupKey ->
                fragment.startActivityForResult(
                    ArtistBroadcastActivity2.startActivity(activity, groupKey),
                    ActivityRequest.STREAM_REQUEST.ordinal
                )
            }
        }

        /**
         * When offline, shows an error dialog and returns an already-disposed Disposable, so
         * callers can handle both paths the same way. Otherwise it shows a progress dialog while
         * initLiveStream runs on io. On the main thread it then either shows the error in an alert
         * and reports it, or calls execute with the activity and group key.
         */
        fun start(
            groupKey: String?,
            activity: FragmentActivity,
            liveStreamRepository: LiveStreamRepository2,
            execute: (FragmentActivity, String?) -> Unit
        ): Disposable {
            permissionGranted = false
            if (!isOnline(activity)) {
                ErrorDialog(activity).show("Can't Live Stream without connection")
                Logger.error("GO LIVE", "No internet connection")
                return Disposables.disposed()
            }

            val progressDialog = ProgressDialog.newInstance(false)
            progressDialog.show(activity.supportFragmentManager, "progress")

            return liveStreamRepository
                .initLiveStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { result ->
                    progressDialog.dismiss()
                    permissionGranted = true
                    result.fold(
                        { basicError ->
                            AlertDialog.Builder(activity).apply {
                                setMessage(basicError.errorMessage)
                                setPositiveButton("OK", null)
                                show()
                            }

                            Logger.error(
                                TAG,
                                basicError.errorMessage,
                                basicError.exception
                            )

                            Sentry.captureMessage("$TAG: Live stream error ${basicError.errorMessage}")
                            basicError.exception?.let { Sentry.captureException(it) }
                        },
                        {
                            execute(activity, groupKey)
                        }
                    )
                }
        }

    }

    /**
     * Created on first use with a factory that passes in the repository; ViewModelProvider returns
     * the same instance across configuration changes. The JvmName keeps the getter's JVM name
     * apart from the getViewModel override.
     */
    @get:JvmName("viewModelOf")
    private val viewModel: ArtistBroadcastViewModel by lazy {
        val factory = CreatorViewModelFactory {
            ArtistBroadcastViewModel(liveStreamRepository)
        }

        ViewModelProvider(this, factory).get(ArtistBroadcastViewModel::class.java)
    }

    private fun sendStreamStartMessage() {
        Logger.info(TAG, "ArtistBroadcast start streaming message")
        // Sends the stream id as a string, or null when there is none.
        artistStreamMessenger.sendStreamStarted(viewModel.streamId?.toString())
    }

    /**
     * Builds the Broadcaster only once, when none exists and an id is given; it then attaches the
     * camera surface, resumes the broadcaster and sets the viewer observer. After that, unknown
     * bandwidth shows the bandwidth dialog instead of starting, and otherwise the broadcast starts
     * only when asked. Called with null from startBroadcastIfReady, it just repeats the bandwidth
     * check.
     */
    private fun startBroadcaster(newApplicationId: String?, shouldStartBroadcast: Boolean) {
        if (broadcaster == null && newApplicationId != null) {
            applicationId = newApplicationId
            broadcaster = Broadcaster(this, newApplicationId, broadcasterObserver)
            setupCameraSurface()
            broadcaster?.onActivityResume()
            broadcaster?.setViewerCountObserver(viewerCountObserver)
        }

        if (!bandwidthKnown) {
            showBandwidthDialog()
        } else if (shouldStartBroadcast) {
            broadcaster?.startBroadcast()
        }
    }

    fun getBroadcaster(): Broadcaster? {
        return broadcaster
    }

    /**
     * Set by showBandwidthDialog; while true, updateConnectionQuality ignores bandwidth readings.
     */
    private var uplinkTestDone: Boolean = false

    /**
     * Can run in any state: each branch checks its flag first, so standby and the stream are each
     * ended at most once. The controls then always return to the pre-standby layout.
     * handleStreamError and onPause call it too.
     */
    fun stopBroadcasting() {
        viewModel.stopViewerMonitor()
        Logger.verbose(TAG, "stopBroadcasting", true)
        if (inStandby) {
            Logger.verbose(TAG, "stopBroadcasting: was in standby", true)
            artistStreamMessenger.endSession()
            inStandby = false
        }

        if (streaming) {
            Logger.verbose(TAG, "stopBroadcasting: was streaming", true)
            artistStreamMessenger.endStream()
            streaming = false
            // The id is saved before being cleared so that the post question can still return it.
            savedStreamId = viewModel.streamId?.toString()
            viewModel.streamId = null
            Logger.setStreamId(null)
            broadcaster?.stopBroadcast()
        }

        testingOverlay.visibility = View.GONE
        connectionOverlay.visibility = View.GONE
        cameraStandbyButton.visibility = View.VISIBLE
        cameraLiveButton.visibility = View.GONE
        cameraStopButton.visibility = View.GONE
        glowingLiveIndicator.visibility = View.GONE
        glowAnimation.stop()
        switchCameraButton.visibility = View.VISIBLE

        testingConnectionStatus.visibility = View.GONE
        testingConnectionStatus2.visibility = View.GONE
    }

    /**
     * Switches the UI to live first, then asks for a broadcast. The stream goes out only if the
     * broadcaster exists and bandwidth is known; otherwise the bandwidth dialog shows while
     * streaming is already true.
     */
    fun startStreaming() {
        Logger.debug(TAG, "Start streaming")
        streaming = true
        cameraStandbyButton.visibility = View.GONE
        cameraLiveButton.visibility = View.GONE
        cameraStopButton.visibility = View.VISIBLE
        glowingLiveIndicator.visibility = View.VISIBLE
        glowAnimation.start()
        standbyOverlay.removeCallbacks(standbyCounterRunnable)
        standbyOverlay.visibility = View.GONE
        startBroadcastIfReady(true)
        liveStartTime = System.currentTimeMillis()
        testingConnectionStatus.visibility = View.VISIBLE
        testingConnectionStatus2.visibility = View.VISIBLE
    }

    /** Fades the "this way up" hint out in landscape and back in in portrait */
    fun applyOrientation(configuration: Configuration) {
        val orientation = configuration.orientation
        // Landscape fades the hint out only when not streaming and not loading, and portrait fades
        // it back in when not streaming. Each fade waits 1 s, runs 0.5 s and keeps its end state.
        // It starts from the view's alpha property, which the animation itself does not change.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !streaming && !loading) {
            val animation = AlphaAnimation(thisWayUpOverlay.alpha, 0.0F)
            animation.startOffset = 1000L
            animation.duration = 500L
            animation.fillAfter = true
            thisWayUpOverlay.clearAnimation()
            thisWayUpOverlay.startAnimation(animation)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && !streaming) {
            val animation = AlphaAnimation(thisWayUpOverlay.alpha, 1.0F)
            animation.startOffset = 1000L
            animation.duration = 500L
            animation.fillAfter = true
            thisWayUpOverlay.clearAnimation()
            thisWayUpOverlay.startAnimation(animation)
        }
    }

    /**
     * Entry point for both setup and going live. Without camera permission it does nothing, and
     * with a broadcaster it reuses it. Otherwise it makes one createLiveStream request for the
     * group, which supplies both the stream id and the application id; further calls do nothing
     * while that request is pending.
     */
    private fun startBroadcastIfReady(shouldStartBroadcast: Boolean) {
        if (!cameraPermissionGranted) {
            Logger.debug(TAG, "Go live fail, no permission to stream")
            return
        }
        if (broadcaster != null) {
            Logger.debug(TAG, "have broadcaster, use it")
            startBroadcaster(null, shouldStartBroadcast)
        } else if (!applicationIdRequested) {
            Logger.debug(TAG, "Does not have broadcaster, fetch application Id")
            applicationIdRequested = true
            setLoadingState(true)
            disposables.add(liveStreamRepository.createLiveStream(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                result.fold(::initStreamError) { createStreamResponse ->
                                    mainHandler.removeCallbacks(goLiveTimeoutAction)
                                    setLoadingState(false)
                                    viewModel.streamId = createStreamResponse.streamId
                                    Logger.setStreamId(viewModel.streamId?.toString() ?: "")
                                    Logger.debug(TAG, "Broadcaster application Id fetched ${viewModel.streamId} $groupKey " +
                                            "${createStreamResponse.applicationId}, start broadcast")
                                    startBroadcaster(createStreamResponse.applicationId, shouldStartBroadcast)
                                }
                            },
                            { initStreamError(it.toBasicError()) }
                    )
            )
        }
    }

    /**
     * After a failure, clears the pending-request guard and schedules goLiveTimeoutAction in 10
     * seconds, so setup is retried until it succeeds or the handler is cleared.
     */
    private fun initStreamError(error: BasicError) {
        Sentry.captureMessage("$TAG: initStreamError")
        handleStreamError(error)
        applicationIdRequested = false
        mainHandler.postDelayed(goLiveTimeoutAction, 10000L)
    }

    /**
     * Replaces the contents of the exo_player_view container with a fresh surface layout and gives
     * its SurfaceView to the broadcaster, if there is one.
     */
    fun setupCameraSurface() {
        val containerId = ViewIds.exo_player_view
        findViewById<FrameLayout>(containerId).removeAllViews()
        val view = LayoutInflater.from(this)
                .inflate(R.layout.activity_exoplayer_bambuser, findViewById<FrameLayout>(containerId), true)
        broadcaster?.setCameraSurface(view.findViewById<SurfaceView>(R.id.surface_view))
    }

    /**
     * Examples: 127 gives POOR, 128 and 255 give AVERAGE, and 256 gives GOOD.
     */
    private fun getConnectionStatus(tot: Long): ConnectionStatus {
        return when {
            tot < poorThresholdKbps -> {
                Logger.verbose("setConnectionStatus(Poor) : $tot")
                ConnectionStatus.POOR
            }
            tot < 256L -> {
                Logger.verbose("setConnectionStatus(Average) : $tot")
                ConnectionStatus.AVERAGE
            }
            else -> {
                Logger.verbose("setConnectionStatus(Good) : $tot")
                ConnectionStatus.GOOD
            }
        }
    }

    /**
     * Toggles the tapped view's background between a reddish and a grey colour to reflect
     * overlayToggled.
     */
    private fun onSurfaceTapped(v: View) {
        overlayToggled = !overlayToggled
        v.setBackgroundColor(
            if (overlayToggled)
                Color.rgb(80, 40, 40) else Color.rgb(80, 80, 80)
        )
    }

    /**
     * Returns the name of the account's accessible group whose key matches, or null when there is
     * no account, no groups or no match.
     */
    fun getGroupName(key: String?): String? = accountRepository.account?.accessibleGroups?.firstOrNull { group ->
        group.key == key
    }?.name

    /** The selected group's key, else the key of the account's first group */
    val defaultGroupKey: String?
        get() {
            val account = accountRepository.account
            val groups = account?.accessibleGroups
            return if (groupKeyStore.currentGroupKey != null) {
                groupKeyStore.currentGroupKey
            } else if (groups != null && groups.isNotEmpty()) {
                groups[0].key
            } else {
                null
            }
        }

    /**
     * Works in two steps. Without a stream id it first fetches one, and fetchLiveStreamId calls
     * back here. With a stream id it tells the backend about standby and, on success, switches the
     * UI to standby with the stream id as the session name.
     */
    private fun sendStandByWithStreamId(simpleName: String?, isLiveStream: Boolean) {
        if (viewModel.streamId == null) {
            Logger.info(TAG, "ArtistBroadcast can't go to standby no stream Id, fetching stream Id")
            fetchLiveStreamId(simpleName, isLiveStream)

        } else {
            Logger.info(TAG, "ArtistBroadcast notify backed, artist in standby")
            setLoadingState(true)
            disposables.addAll(liveStreamRepository.sendStandBy(viewModel.streamId ?: 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                result.fold(::onStandByError) {
                                    setLoadingState(false)
                                    enterStandbyUi(viewModel.streamId?.toString(), simpleName)
                                }
                            },
                            { handleFetchStreamError(it) }
                    )
            )
        }
    }

    /**
     * Exposes the lazily created view model through ViewModelHolder.
     */
    override fun getViewModel(): ArtistBroadcastViewModel = viewModel
}
