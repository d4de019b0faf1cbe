/*
 * Hosts the user settings screen: on resume and after each settings refresh, it removes any
 * platform PreferenceFragment under the misc-prefs tag, adds a fresh UserSettingsFragment2 into
 * the container with the launching intent's extras, and reapplies default action bar settings.
 */
package uk.co.valroro.domain.settings

import app.actionbar.ActionBarSettings
import android.os.Bundle
import android.preference.PreferenceFragment
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R

class UserSettingsActivity2 : MainNavActivity() {

    /**
     * Shows the settings fragment again after the base refresh.
     */
    override fun refreshSettings() {
        super.refreshSettings()
        showSettingsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        streamHelper.attach(this)
    }

    override fun onResume() {
        super.onResume()
        showSettingsFragment()
    }

    fun showSettingsFragment() {
        getString(R.string.misc_prefs_tag).let { tag ->
            val fragment = fragmentManager.findFragmentByTag(tag) as PreferenceFragment?
            if (fragment != null)
                // Only fragments added through the framework fragmentManager are found here; the
                // replacement goes through supportFragmentManager.
                fragmentManager.beginTransaction().remove(fragment).commit()

            supportFragmentManager
                .beginTransaction()
                .q(R.id.container, UserSettingsFragment2().apply {
                    arguments = intent.extras
                })
                .i()
        }
        streamHelper.applyActionBarSettings(this, ActionBarSettings.FACTORY.create())
    }
}
