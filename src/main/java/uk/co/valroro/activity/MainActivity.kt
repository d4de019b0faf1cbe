/*
 * Builds the main screen in onCreate. It sets the layout, wires the five bottom tabs to their nav
 * hosts and adds the messages badge. Last, it opens the screen named by a "PN" JSON payload if the
 * intent carries one; a payload that is not a JSON object makes the parse throw.
 */
package uk.co.valroro.activity

import android.os.Bundle
import app.conversation2.ConversationService
import app.navigation.setupBottomNavigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments

/**
 * The main screen: the bottom navigation and the nav host that MainNavActivity looks up.
 */
class MainActivity : MainNavActivity() {

    /**
     * Filled by injection; reading it before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var conversationsRepository: ConversationService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_nav)
        // Must come after setContentView, because the bottom navigation view is looked up in that
        // layout.
        setupBottomNavigation()
        addMessagesBadge()
        // The screen a push message opens, handed on by the start under "PN" (openMainActivity).
        intent.getStringExtra("PN")?.let { executeDeepLink(DeepLinkArguments.create(JsonParser.parseString(it).asJsonObject)) }
    }

    /**
     * One nav host a tab, in the order of the menu's items; the home tab opens the configuration's
     * landing section and the menu tab lists its sections. The selected tab's controller is the
     * one the navigation handler navigates with.
     */
    private fun setupBottomNavigation() {
        val sections = appRepository.appSections()
        // Each controller the returned data emits replaces the handler's current one, and updates
        // stop once this activity is destroyed.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setupBottomNavigation(
            listOf(R.id.navigation_home, R.id.navigation_messages, R.id.navigation_profile,
                R.id.navigation_notifications, R.id.navigation_menu),
            supportFragmentManager, R.id.nav_host_fragment, intent,
            sections.home(), sections.getWellFormedSections()
        ) { false }.observe(this) { navigationHandler.navController = it }
    }
}
