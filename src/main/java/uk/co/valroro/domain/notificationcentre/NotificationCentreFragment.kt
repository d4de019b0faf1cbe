/*
 * Lists the user's notification activities and can show a prompt asking them to turn notifications
 * on. The host activity's areNotificationsEnabled result decides whether the prompt appears.
 * Comparing it with the value saved in wasActive at the last pause or create reveals whether the
 * user switched notifications on or off while away, which is reported to the analytics tracker.
 * Taps on an item are turned into a deep link and executed. Prompt taps either snooze the prompt
 * or open the system notification settings. A single LiveData of list state switches the screen
 * between the list and an empty message.
 */
package uk.co.valroro.domain.notificationcentre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.actionbar.ActionBarSettings
import app.activities.ActivityRepository
import app.analytics.AnalyticsEventTracker
import app.deeplink.DeepLinkNavigator
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.injection2.NotificationsAdapter
import app.injection2.NotificationsViewModel
import app.logging.Logger2
import app.mediapicker.DeepLinkHandler
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.RefreshableListFragment
import app.ui.resources.ViewIds
import javax.inject.Inject
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.theme.widget.layout.DFrameLayout
import uk.co.valroro.theme.widget.text.DTextView
import ui.style.fragmentComponent
import java.util.UUID

class NotificationCentreFragment : RefreshableListFragment() {
    @Inject
    lateinit var activitiesRepository: ActivityRepository

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    lateinit var postTracker: AnalyticsEventTracker

    /**
     * The factory builds the view model directly from the injected repository, so this must not be
     * read before injection in onCreate.
     */
    private val viewModel by lazy { ViewModelProvider(this, CreatorViewModelFactory {
        NotificationsViewModel(activitiesRepository) }).get(NotificationsViewModel::class.java) }
    private var adapter = NotificationsAdapter(::onActivityClicked, ::notNowClicked, ::openNotificationSettingsClicked)
    /**
     * Holds the notifications-enabled state from onCreate or the last onPause, for comparison in
     * onResume.
     */
    private var wasActive = false
    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.createForceText(getString(R.string.notifications))

    override fun getLayoutResId(): Int =
        R.layout.activity_notification_centre

    override fun shouldScrollToolbar() = false

    /**
     * Returns the host's notifications-enabled flag, and false when the host is not a
     * BaseActionBarActivity.
     */
    private fun isActivityVisible() : Boolean {
        return if (activity is BaseActionBarActivity)
            (activity as BaseActionBarActivity).areNotificationsEnabled()
        else false
    }

    /**
     * Records the snooze, tells the repository the prompt was dismissed so isSettingsPromptDue can
     * reflect it, and drops the prompt row from the list.
     */
    private fun notNowClicked() {
        postTracker.trackPromptSnoozed(eventsSessionId)
        activitiesRepository.markSettingsDismissed()
        adapter.showActivitiesOnly()
    }

    private fun onActivityClicked(activityItem: NotificationActivity, action: Int) {
        // Only action 0 opens the item; every other action value is ignored.
        if (action == 0) {
            Logger2.warn("NotificationCenterF", "onActivityClicked: $activityItem, action: $action")
            viewModel.markRead(activityItem.id)
            // Prefers actionV2 and falls back to the older action field.
            val deepLink = deepLinkExecutor.create(
                activityItem.actionV2 ?: activityItem.action,
                false
            )
            // The navigator pairs a handler tied to this fragment's nav controller with the
            // activity-level handler.
            deepLinkExecutor.execute(
                DeepLinkNavigator(
                    DeepLinkHandler(
                        requireActivity(),
                        findNavController()
                    ), DefaultNavigationHandler(requireActivity())
                ),
                false,
                deepLink
            )
        }
    }

    private fun openNotificationSettingsClicked() {
        postTracker.trackPromptAgreed(eventsSessionId)
        DefaultNavigationHandler(requireActivity()).openNotificationSettings()
    }

    /**
     * Undoes showEmptyMessage: the list is shown, the empty container hidden, its text cleared and
     * the refresh spinner stopped.
     */
    private fun showNotifications(activities: ListState<NotificationActivity>) {
        recyclerView?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(ViewIds.empty_container)?.visibility = View.INVISIBLE
        view?.findViewById<DTextView>(ViewIds.empty_message)?.text = ""
        setRefreshing(false)
        // A partial error is recorded on the view model, and the items that did load are still
        // passed on as a full replacement of the list.
        val listState = if (activities is ListState.PartialError) {
            viewModel.markFailed()
            ListState.Replaced(activities.items)
        } else activities
        adapter.setSourceList(listState)
    }

    private fun showEmptyMessage(message: String) {
        recyclerView?.visibility = View.INVISIBLE
        view?.findViewById<RelativeLayout>(ViewIds.empty_container)?.visibility = View.VISIBLE
        view?.findViewById<DTextView>(ViewIds.empty_message)?.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
        // Seeds the comparison baseline so the first onResume reports no change.
        wasActive = isActivityVisible()

        // Starts loading before any view exists. onViewCreated and onResume request data again, so
        // the first display triggers several loads.
        onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getDiscipleApplication().appComponent().inject(this)
        // A new id for each view creation, so all prompt events during one view lifetime share the
        // same session id.
        eventsSessionId = UUID.randomUUID().toString()
        // The list views exist only after the superclass inflates the layout, so adapter and
        // colours are set after this call.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        recyclerView?.adapter = adapter
        swipeRefreshLayout?.setColorSchemeColors(fragmentComponent().getColor("post_text"))
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(fragmentComponent().getColor("post_background"))
        viewModel.activities.observe(viewLifecycleOwner) { activities ->
            if (activities?.items.isNullOrEmpty()) {
                showEmptyMessage(getString(R.string.no_notifications))
            } else {
                showNotifications(activities!!)
            }
        }
        viewModel.failed.observe(viewLifecycleOwner) {
            (activity as BaseActionBarActivity).loadStartupData()
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        wasActive = isActivityVisible()
    }

    override fun onResume() {
        super.onResume()
        val isActivityVisible = isActivityVisible()
        val isPromptDue = activitiesRepository.isSettingsPromptDue()
        // The prompt shows only when notifications are off and the repository says it is due.
        val showPrompt = !isActivityVisible && isPromptDue
        adapter.setPromptVisible(showPrompt)
        if (showPrompt) {
            postTracker.trackPromptShown(eventsSessionId)
        }
        when {
            // Example: the user taps the prompt, enables notifications in settings and returns.
            // wasActive was false at pause and the flag is now true, so the enabled event fires.
            // If nothing changed, neither event fires.
            isActivityVisible && !wasActive -> postTracker.trackPromptEnabled(eventsSessionId)
            !isActivityVisible && wasActive -> postTracker.trackPromptNotEnabled(eventsSessionId)
        }
        viewModel.loadActivities()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<DFrameLayout>(ViewIds.notification_container)?.setBackground(fragmentComponent().getDrawable("wall_background"))
        viewModel.refresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.loadActivities()
    }
}
