package uk.co.valroro.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.resources.ServerConfig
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
import stubs.server.StandInServer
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
    fun aSignedInMemberWhoseProfileIsUnfinishedStartsOnTheAccountUpdateScreen() {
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
        show(Robolectric.buildActivity(UpdateAccountActivity::class.java, next).setup().get())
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
