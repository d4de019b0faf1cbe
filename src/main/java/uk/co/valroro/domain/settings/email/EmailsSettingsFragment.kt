/*
 * Keeps two email switches, one for all emails and one for the weekly digest, in step with
 * EmailNotificationsViewModel. onCreate builds the view model from the injected account and app
 * repositories and starts loading the mailing list. Once the view exists, the switches are looked
 * up by key. Their change listeners send both switch states through updateMarketingPreferences,
 * and observers of loading, digestEmail and globalOptIn copy view model state onto the switches
 * before the digest status is requested. The digest switch follows the all-emails switch, so
 * turning emails off also unchecks and disables the digest.
 */
package uk.co.valroro.domain.settings.email

import app.account.AccountApi
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.ext.getDiscipleApplication
import javax.inject.Inject
import notifications.EmailNotificationsViewModel
import app.prefs.PreferenceStore
import ui.style.activityComponent
import ui.style.fragmentComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository

class EmailsSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var viewModel: EmailNotificationsViewModel
    private lateinit var emailsPreference: SwitchPreference
    private lateinit var digestEmailPreference: SwitchPreference

    @Inject
    lateinit var eventTracker: PreferenceStore

    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var appRepository: AppRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before createViewModel, whose factory reads the lateinit
        // repositories and would throw if they were unset.
        getDiscipleApplication().component().inject(this)

        addPreferencesFromResource(R.xml.email_digest_settings_preferences)
        viewModel = createViewModel()
        // This is registered in onCreate, so it is tied to the fragment's lifecycle rather than
        // the view's.
        viewModel.mailingItems.observe(this) { onItemsChanged(it) }
        viewModel.loadMailingList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDivider(ColorDrawable(fragmentComponent().color("post_detail")))
        setDividerHeight(1)

        requireActivity().let {
            view.setBackgroundColor(it.activityComponent().color("post_background"))
        }

        // A missing key makes findPreference return null, and the cast then throws.
        emailsPreference = preferenceScreen.findPreference<Preference>(getString(R.string.pn_settings_enable_emails)) as SwitchPreference
        digestEmailPreference = preferenceScreen.findPreference<Preference>(getString(R.string.pn_settings_weekly_digest_email)) as SwitchPreference

        emailsPreference.setOnPreferenceChangeListener { preference: Preference?, o: Any? -> onEmailsPreferenceChange(preference, o) }
        digestEmailPreference.setOnPreferenceChangeListener { preference: Preference?, o: Any? -> onDigestPreferenceChange(preference, o) }

        // The switches are disabled while loading is true; for example loading=true leads to
        // setEnabled(false) on both.
        viewModel.loading.observe(viewLifecycleOwner) { onEmailsEnabledChanged(!it) }
        viewModel.digestEmail.observe(viewLifecycleOwner) { onDigestToggleChanged(it) }
        viewModel.globalOptIn.observe(viewLifecycleOwner) { onAllEmailsChanged(it) }

        viewModel.loadDigestEmailStatus()
    }

    private fun onEmailsPreferenceChange(p: Preference?, v: Any?): Boolean {
        val value = v as Boolean
        // Switching emails on also checks the digest, so the call below sends (true, true);
        // switching off sends (false, false).
        digestEmailPreference.setEnabled(value)
        digestEmailPreference.setChecked(value)
        viewModel.updateMarketingPreferences(value, digestEmailPreference.isChecked)
        // Returning true lets the switch keep the new value.
        return true
    }

    private fun onDigestPreferenceChange(p: Preference?, v: Any?): Boolean {
        val value = v as Boolean
        // Pairs the current emails state with the new digest value.
        viewModel.updateMarketingPreferences(emailsPreference.isChecked, value)
        return true
    }

    private fun onEmailsEnabledChanged(enable: Boolean) {
        emailsPreference.setEnabled(enable)
        digestEmailPreference.setEnabled(enable)
    }

    private fun onDigestToggleChanged(toggle: Boolean) {
        digestEmailPreference.setChecked(toggle)
    }

    private fun onAllEmailsChanged(toggle: Boolean) {
        emailsPreference.setChecked(toggle)
        // A false opt-in disables and unchecks the digest, the same as when the user turns emails
        // off.
        digestEmailPreference.setEnabled(toggle)
        digestEmailPreference.setChecked(toggle)
    }

    private fun onItemsChanged(items: List<*>) {}

    override fun onCreatePreferences(p0: Bundle?, p1: String?) {

    }

    override fun onSharedPreferenceChanged(p0: SharedPreferences?, p1: String?) {

    }

    fun createViewModel(): EmailNotificationsViewModel {
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Whatever class is requested, the factory builds an EmailNotificationsViewModel.
                // ViewModelProvider keeps that instance for this owner, so later calls return the
                // same one.
                return EmailNotificationsViewModel(accountRepository, appRepository) as T
            }
        }).get(EmailNotificationsViewModel::class.java)
    }
}
