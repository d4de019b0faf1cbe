/*
 * Boots the app through StartupActivity against the StandInServer and follows each screen it
 * opens, printing the visible texts of each. The first test goes signed out from the start screen
 * to the welcome screen, then to the sign-in screen. The second signs the owner in with an
 * unfinished profile, fills the one onboarding field and walks every tab of the main screen. Each
 * step reads the next intent from nextStartedActivity, which removes it from the queue, so every
 * screen started must be read in order before the next one.
 */
package uk.co.valroro.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import app.presenters.CustomFieldEditView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.CustomField
import stubs.server.addActivity
import stubs.server.addPost
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/**
 * The start: the app boots from its launcher activity against the stand-in server, and each screen
 * it reaches prints what it displays.
 */
class AppStartTest : AppTest() {
    @Test
    fun aSignedOutStartLoadsTheConfigurationAndOpensTheWelcomeScreen() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        show(startup)

        // nextStartedActivity idles the main looper until the start has heard from the server and
        // started its next screen, and fails after about 15 seconds.
        val next = nextStartedActivity()
        assertEquals(WelcomeImageActivity::class.java.name, next.component?.className)
        val welcome = Robolectric.buildActivity(WelcomeImageActivity::class.java, next).setup().get()
        show(welcome)

        // The click only queues the sign-in screen's intent; open builds whichever activity class
        // that intent names, so the test need not name it.
        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val signIn = nextStartedActivity()
        show(open(signIn))
    }

    @Test
    fun aSignedInMemberWhoseProfileIsUnfinishedFinishesItAndReachesEachTabOfTheMainScreen() {
        server.addPost(server.owner, "artist", "Welcome to the community")
        server.addActivity(server.owner, "Your post was liked", "deeplink://posts/1")
        // showOnOnboarding puts the field on the profile screen a member finishes before reaching
        // the main screen; it is the field filled with "Leeds" below.
        val city = CustomField(server.nextId(), "City", showOnOnboarding = true).also { server.customUserFields += it }
        val next = signIn()
        // The owner's onboarding is unfinished here, so the start opens the profile screen rather
        // than the main screen.
        assertEquals(UpdateAccountActivity::class.java.name, next.component?.className)
        val update = Robolectric.buildActivity(UpdateAccountActivity::class.java, next).setup().get()
        show(update)

        // The first CustomFieldEditView in child order is taken as the City field, since City is
        // the only custom field added.
        val field = (update.findViewById<ViewGroup>(R.id.profile_edit_container)!!.children.first { it is CustomFieldEditView })
        field.findViewById<EditText>(R.id.text_input_edittext)!!.setText("Leeds")
        update.findViewById<View>(R.id.update_profile_p_done_button)!!.performClick()
        val main = nextStartedActivity()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // Both the onboarding flag and the field value are checked on the server's record of the
        // owner, not on the screen.
        assertTrue(server.owner.onboardingCompleted)
        assertEquals("Leeds", server.owner.customValues[city.id])
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        // texts joins the visible texts with " | ", so "Home | 1" means a text "1" shown right
        // after the "Home" label.
        assertTrue(showWhen(activity) { it.contains("Welcome to the community") && it.contains("Home | 1") })
        tabs.findViewById<View>(R.id.messages)!!.performClick()
        // The messages tab must load without the offline notice, not merely show its empty state.
        assertTrue(showWhen(activity) { it.contains("No messages yet") && !it.contains("No Internet Connection") })
        tabs.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("City: Leeds") })
        tabs.findViewById<View>(R.id.notifications)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("Your post was liked") })
        tabs.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("Events") })

        clickText(activity.window.decorView, "Events")
        assertTrue(showWhen(activity) { it.contains("Upcoming events") })
    }
}
