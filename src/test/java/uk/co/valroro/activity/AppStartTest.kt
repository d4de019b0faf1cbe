package uk.co.valroro.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import app.presenters.CustomFieldEditView
import app.ui.resources.ServerConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.CustomField
import stubs.server.StandInServer
import stubs.server.addActivity
import stubs.server.addPost
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/**
 * The start: the app (its own Application, from the manifest) boots from its launcher activity
 * against the stand-in server, and each screen it reaches prints what it displays.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private lateinit var server: StandInServer

        /** Before the Application is created: its component reads the server URL as it starts. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer()
            ServerConfig.SERVER_ENDPOINT_OVERRIDE = server.url
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
            ServerConfig.SERVER_ENDPOINT_OVERRIDE = ""
        }
    }

    @Test
    fun aSignedOutStartLoadsTheConfigurationAndOpensTheWelcomeScreen() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        show(startup)

        val next = nextStartedActivity()
        assertEquals(WelcomeImageActivity::class.java.name, next.component?.className)
        val welcome = Robolectric.buildActivity(WelcomeImageActivity::class.java, next).setup().get()
        show(welcome)

        welcome.findViewById<View>(R.id.getstarted)!!.performClick()
        val signIn = nextStartedActivity()
        @Suppress("UNCHECKED_CAST")
        show(Robolectric.buildActivity(Class.forName(signIn.component!!.className) as Class<Activity>, signIn).setup().get())
    }

    @Test
    fun aSignedInMemberWhoseProfileIsUnfinishedFinishesItAndReachesEachTabOfTheMainScreen() {
        server.addPost(server.owner, "artist", "Welcome to the community")
        server.addActivity(server.owner, "Your post was liked", "deeplink://posts/1")
        val city = CustomField(server.nextId(), "City", showOnOnboarding = true).also { server.customUserFields += it }
        val first = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val signedIn = first.accountRepository
            .loginWithEmail(StandInServer.OWNER_EMAIL, StandInServer.OWNER_PASSWORD).blockingFirst()
        assertTrue("sign-in failed: $signedIn", signedIn.isSuccess)
        // What the sign-in screen's view model does next: it fetches the member's account.
        assertTrue(first.accountRepository.fetchAccount().blockingFirst().isSuccess)
        nextStartedActivity()

        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        show(startup)
        val next = nextStartedActivity()
        assertEquals(UpdateAccountActivity::class.java.name, next.component?.className)
        val update = Robolectric.buildActivity(UpdateAccountActivity::class.java, next).setup().get()
        show(update)

        val field = (update.findViewById<ViewGroup>(R.id.profile_edit_container)!!.children.first { it is CustomFieldEditView })
        field.findViewById<EditText>(R.id.text_input_edittext)!!.setText("Leeds")
        update.findViewById<View>(R.id.update_profile_p_done_button)!!.performClick()
        val main = nextStartedActivity()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(server.owner.onboardingCompleted)
        assertEquals("Leeds", server.owner.customValues[city.id])
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        assertTrue(showWhen(activity) { it.contains("Welcome to the community") && it.contains("Home | 1") })
        tabs.findViewById<View>(R.id.messages)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("No messages yet") })
        tabs.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("City: Leeds") })
        tabs.findViewById<View>(R.id.notifications)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("Your post was liked") })
        tabs.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(activity) { it.contains("Events") })

        clickText(activity.window.decorView, "Events")
        assertTrue(showWhen(activity) { it.contains("Upcoming events") })
    }

    /** The next screen the app starts, once the main looper has run what the server answered. */
    private fun nextStartedActivity(): Intent {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            application.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("No screen was started; on screen: " + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { d -> d.window?.decorView?.let { texts(it) } })
    }

    private fun show(activity: Activity) = println("[${activity.javaClass.simpleName}] ${texts(activity.window.decorView)}")

    /** Runs the main looper until the screen shows what [shown] looks for (or five seconds pass), then prints it. */
    private fun showWhen(activity: Activity, shown: (String) -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shown(texts(activity.window.decorView))) return true.also { show(activity) }
            Thread.sleep(50)
        }
        show(activity)
        return false
    }

    /** A tap where the screen shows [text]: on the view that shows it or the row that holds it. */
    private fun clickText(root: View, text: String) {
        fun find(view: View): View? = if (view.visibility != View.VISIBLE) null
            else if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        generateSequence(find(root)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The texts a view shows, in layout order. */
    private fun texts(root: View): String {
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(root)
        return texts.joinToString(" | ")
    }
}
