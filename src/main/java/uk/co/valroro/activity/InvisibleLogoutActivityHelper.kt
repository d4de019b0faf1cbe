/*
 * Activity that, when created, injects its LogoutManager, shows the splash layout and immediately
 * calls logout with itself as the argument.
 */
package uk.co.valroro.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ext.getDiscipleApplication
import app.di.factories.LogoutManager
import javax.inject.Inject
import uk.co.valroro.dadaf.R

class InvisibleLogoutActivityHelper : FragmentActivity() {

    @Inject
    lateinit var appDataClearer: LogoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before clearAppData, since appDataClearer is lateinit and reading it
        // uninitialised throws.
        getDiscipleApplication().appComponent().inject(this)

        setContentView(R.layout.activity_splash)
        clearAppData()
    }

    private fun clearAppData() {
        appDataClearer.logout(this)
    }
}
