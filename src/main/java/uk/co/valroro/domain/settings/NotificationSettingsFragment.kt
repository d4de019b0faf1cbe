/*
 * Shows per-category push notification switches, where a checked switch means the matching
 * server-side block flag is off, plus a master switch that mirrors the system notification
 * setting. onCreate injects dependencies, inflates the preference XML, caches the six category
 * switches and asks the view model to load the blocks. onViewCreated observes the loaded blocks
 * and pushes them into the switches. While the fragment is resumed it listens for shared
 * preference changes and sends a complete NotificationBlocksDto on each change. The user cannot
 * toggle the master switch directly: it opens the system settings and is synced again in onResume.
 */
package uk.co.valroro.domain.settings

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import app.account.AccountApi
import app.actionbar.ActionBarSettings
import app.analytics.AnalyticsEventTracker
import app.ext.applyNavigationBarColor
import app.ext.getDiscipleApplication
import app.mediapicker.DefaultNavigationHandler
import app.settings.NotificationBlocksViewModel
import ui.style.fragmentComponent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import settings.SettingsManager
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import javax.inject.Inject

class NotificationSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var settingsRepository: SettingsManager
    @Inject lateinit var accountRepository: AccountApi
    @Inject lateinit var postTracker: AnalyticsEventTracker

    /**
     * Created in onCreate and used with !! after that, so no member that touches it may run before
     * onCreate.
     */
    private var viewModel: NotificationBlocksViewModel? = null

    /**
     * Set by bindPreferences. They stay null if a key is missing from the XML, and the !! uses in
     * applyBlockedSettings and onSharedPreferenceChanged then throw.
     */
    private var liveStreamsPreference: SwitchPreference? = null
    private var newMessagesPreference: SwitchPreference? = null
    private var friendRequestsPreference: SwitchPreference? = null
    private var onYourPostsPreference: SwitchPreference? = null
    private var byFriendsPreference: SwitchPreference? = null
    private var mentionsPreference: SwitchPreference? = null

    /**
     * These lazy lookups only work after addPreferencesFromResource in onCreate; the !! ones throw
     * if read earlier or if the key is absent.
     */
    private val enableNotificationsPreference by lazy {
        findPreference<SwitchPreference>(getString(R.string.pn_settings_enable_notifications))!!
    }

    private val notificationOptionPreference by lazy {
        findPreference<Preference>(getString(R.string.prefs_pn_notification_option))
    }

    private val generalGroup by lazy {
        findPreference<PreferenceGroup>(getString(R.string.pn_settings_header_general))!!
    }

    companion object {
        fun newInstance() = NotificationSettingsFragment()
    }

    @SuppressWarnings("unchecked")
    private fun createViewModel(): NotificationBlocksViewModel {
        val factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a NotificationBlocksViewModel. This
            // relies on the single get call below asking for that class.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationBlocksViewModel(settingsRepository) as T
        }
        // Scoped to this fragment, so an existing instance is reused and the factory runs only
        // when none exists.
        return ViewModelProvider(this, factory).get(NotificationBlocksViewModel::class.java)
    }

    private fun bindPreferences() {
        // Must run after addPreferencesFromResource, because these keys only exist in the inflated
        // XML.
        liveStreamsPreference = preferenceManager.findPreference(getString(R.string.pn_settings_live_streams))
        newMessagesPreference = preferenceManager.findPreference(getString(R.string.pn_settings_new_messages))
        friendRequestsPreference = preferenceManager.findPreference(getString(R.string.pn_settings_friend_requests))
        onYourPostsPreference = preferenceManager.findPreference(getString(R.string.pn_settings_on_your_posts))
        byFriendsPreference = preferenceManager.findPreference(getString(R.string.pn_settings_by_friends))
        mentionsPreference = preferenceManager.findPreference(getString(R.string.pn_settings_mentions))
    }

    private fun applyBlockedSettings(dto: NotificationBlocksResponseDto) {
        // Destructuring takes the response's first component, the blocks object whose flags are
        // read below.
        val (blocks) = dto
        // Removing the listener first stops the isChecked changes below from reaching
        // onSharedPreferenceChanged and being sent back as an update.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        with(blocks) {
            // Each switch shows the inverse of its flag; for example, newMentionBlocked true
            // leaves the mentions switch unchecked.
            liveStreamsPreference!!.isChecked = !liveStreamStartBlocked
            newMessagesPreference!!.isChecked = !newMessageInConversationBlocked
            friendRequestsPreference!!.isChecked = !newFriendshipRequestBlocked
            onYourPostsPreference!!.isChecked = !newCommentInUserPostBlocked
            byFriendsPreference!!.isChecked = !newFriendCommentInUserPostBlocked
            mentionsPreference!!.isChecked = !newMentionBlocked
        }
        // Registers the listener again only when resumed, since onResume and onPause manage
        // registration otherwise. A result that arrives while paused stays unlistened until the
        // next onResume.
        if (isResumed) preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Left empty; the preference XML is added in onCreate instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)

        // The view model must exist before loadNotificationBlocks below and before onViewCreated
        // observes notificationBlocks.
        viewModel = createViewModel()

        addPreferencesFromResource(R.xml.notifications_settings_preferences)

        bindPreferences()

        viewModel!!.loadNotificationBlocks()

        // Any change opens the system notification settings. Returning false rejects the change,
        // so the switch keeps its value until onResume reads the real state back.
        enableNotificationsPreference.setOnPreferenceChangeListener { pref, value ->
            DefaultNavigationHandler(requireActivity()).openNotificationSettings()

            // we ignore our callback of this and we will track change in onResume
            false
        }

        // With no current account this counts as not admin or artist, so the option preference is
        // removed.
        val isAdminOrArtist = accountRepository.getCurrentAccount()?.isAdministratorOrArtist() ?: false
        if (isAdminOrArtist) {
            generalGroup.addPreference(notificationOptionPreference)
        } else {
            generalGroup.removePreference(notificationOptionPreference)
        }

        postTracker.trackNotificationSettingsOpened()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel!!.clearDisposables()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so changes are only sent while the screen is in
        // the foreground.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        (activity as? BaseActionBarActivity)?.let {
            // Runs only when the host is a BaseActionBarActivity; other hosts skip both the sync
            // and the tracking.
            val enabledCurrently = it.areNotificationsEnabled()
            // Read before the switch is overwritten, so a change made in system settings can be
            // detected. For example, an unchecked switch with notifications now enabled gives true
            // != false and calls trackNotificationSettingsChanged(true).
            val enabledBefore = enableNotificationsPreference.isChecked
            with(enableNotificationsPreference) {
                isChecked = enabledCurrently
                // The category switches are greyed out while system notifications are off.
                updatePreferenceEnabledState(enabledCurrently)
            }

            if (enabledCurrently != enabledBefore) {
                postTracker.trackNotificationSettingsChanged(enabledCurrently)
            }
        }
    }

    /**
     * The ?. calls skip any switch that bindPreferences did not find.
     */
    private fun updatePreferenceEnabledState(enable: Boolean) {
        liveStreamsPreference?.isEnabled = enable
        newMessagesPreference?.isEnabled = enable
        friendRequestsPreference?.isEnabled = enable
        onYourPostsPreference?.isEnabled = enable
        byFriendsPreference?.isEnabled = enable
        mentionsPreference?.isEnabled = enable
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Builds the full DTO, not just the changed flag. The changed key's value comes from
        // shared preferences and every other flag from its switch's current state, each inverted
        // from enabled to blocked.
        val dto = NotificationBlocksDto()
        // A missing stored value reads as true, meaning not blocked.
        dto.liveStreamStartBlocked = if (key == requireActivity().getString(R.string.pn_settings_live_streams)) !sharedPreferences.getBoolean(key, true) else !liveStreamsPreference!!.isChecked
        dto.newMessageInConversationBlocked = if (key == requireActivity().getString(R.string.pn_settings_new_messages)) !sharedPreferences.getBoolean(key, true) else !newMessagesPreference!!.isChecked
        dto.newFriendshipRequestBlocked = if (key == requireActivity().getString(R.string.pn_settings_friend_requests)) !sharedPreferences.getBoolean(key, true) else !friendRequestsPreference!!.isChecked
        dto.newCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_on_your_posts)) !sharedPreferences.getBoolean(key, true) else !onYourPostsPreference!!.isChecked
        dto.newFriendCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_by_friends)) !sharedPreferences.getBoolean(key, true) else !byFriendsPreference!!.isChecked
        // Example: turning mentions off stores false under the mentions key, so newMentionBlocked
        // becomes true while the other five follow their switches. A key outside these six, such
        // as the master switch, sends all six from the switches.
        dto.newMentionBlocked = if (key == requireActivity().getString(R.string.pn_settings_mentions)) !sharedPreferences.getBoolean(key, true) else !mentionsPreference!!.isChecked
        viewModel!!.updateNotificationBlocks(dto)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The divider and background colours are looked up by name from the style component.
        setDivider(ColorDrawable(fragmentComponent().getColor("post_detail")))
        setDividerHeight(1)
        view.setBackgroundColor(fragmentComponent().getColor("post_background"))
        viewModel!!.notificationBlocks.observe(viewLifecycleOwner) {
            applyBlockedSettings(it)
        }

        // Hide the bottom navigation and floating button, show the action bar
        val act = activity
        // Each lookup returns null when the host has no such view, and that step is then skipped.
        val bottomNavigationView = act?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        val actionbar = act?.findViewById<View>(R.id.actionbar_layout)
        val fab = act?.findViewById<View>(R.id.floating_button)
        fab?.visibility = View.GONE
        bottomNavigationView?.visibility = View.GONE
        actionbar?.visibility = View.VISIBLE

        val menuActivity = activity
        if(menuActivity is BaseActionBarActivity){
            // Only a BaseActionBarActivity host gets the default action bar setup.
            menuActivity.streamHelper.setUpActionBar(menuActivity, ActionBarSettings.FACTORY.defaultSettings())
        }

        // Set the toolbar to be visible
        val toolbar = act?.findViewById<Toolbar>(R.id.tb)
        // The cast to a nullable type passes null through when there is no toolbar.
        val toolbarParams = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        toolbarParams?.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL)
        // Writing the params back applies the no-scroll flag, so the toolbar stays fixed instead
        // of scrolling away with the list.
        toolbar?.layoutParams = toolbarParams

        // Sets a black navigation bar for this screen.
        requireActivity().applyNavigationBarColor(Color.BLACK)
    }
}
