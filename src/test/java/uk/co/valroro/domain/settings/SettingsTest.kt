/*
 * Tests the account settings reached from the profile tab. The helpers open the settings, scroll
 * their list to the end so the bottom rows are bound, open a sub-page by its entry and find the
 * switch on a row by its title. Each test changes something through the screen, then waits until
 * the server object holds the change. Where it matters, it reopens the page to see the stored
 * value shown again. The email test changes the shared owner email and puts it back in a finally
 * block.
 */
package uk.co.valroro.domain.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addMember
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/** The account settings that the profile tab's action bar opens: the email, notifications, the email digest, log out. */
class SettingsTest : AppTest() {
    /** The settings, scrolled down to their end as a user scrolls the list. */
    private fun openSettings(): MainActivity {
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner") })
        main.findViewById<View>(R.id.settings_button)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Change password") })
        // Scrolled at once, so a test can click Log out without scrolling again.
        scrollDown(main)
        return main
    }

    private fun scrollDown(main: MainActivity) {
        // Runs pending main-thread work so the settings fragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // The settings list lives in a child fragment of one of the activity's fragments; single()
        // throws if there is no UserSettingsFragment2 or more than one.
        val settings = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UserSettingsFragment2>().single()
        // Scrolls to the last position so the list binds its bottom rows, such as Log out, before
        // their text is searched.
        settings.listView.scrollToPosition(settings.listView.adapter!!.itemCount - 1)
        assertTrue(showWhen(main) { it.contains("Log out") })
    }

    private fun openEntry(main: MainActivity, entry: String, shown: String) {
        // Scrolls again on each call, since the entry may be off screen after coming back from a
        // sub-page.
        scrollDown(main)
        clickText(main.window.decorView, entry)
        assertTrue(showWhen(main) { it.contains(shown) })
    }

    /** The switch on the row that shows [title]. */
    private fun switchOf(root: View, title: String): CompoundButton {
        // Depth-first search for the TextView whose whole text equals the title; the first match
        // in child order wins.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == title) view
            else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        // The first CompoundButton at or under a view, searched depth-first.
        fun switch(view: View): CompoundButton? = view as? CompoundButton ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { switch(it) }
        // Walks up from the title's view through its parents and returns the first switch found
        // under any of them, which is the one in the nearest enclosing row. A missing title gives
        // an empty sequence, and firstNotNullOf then throws.
        return generateSequence(find(root)) { it.parent as? View }.firstNotNullOf { switch(it) }
    }

    private fun switchOn(root: View, title: String): Boolean = switchOf(root, title).isChecked

    @Test
    fun blockedMessagesAndTheWeeklyDigestAreStoredAndShownAgain() {
        val main = openSettings()
        openEntry(main, "Push notifications", "New messages")
        // New messages starts switched on, so the click below turns it off.
        assertTrue(switchOn(main.window.decorView, "New messages"))
        clickText(main.window.decorView, "New messages")
        // Waits on the server rather than the screen: the block is stored as true under the
        // notification's key.
        assertTrue(showWhen(main) { server.owner.notificationBlocks["conversation/new_message"] == true })
        main.onBackPressed()

        openEntry(main, "Email notifications", "Weekly digest")
        assertTrue(showWhen(main) { switchOn(main.window.decorView, "Email updates") }) // the member's preferences have loaded
        assertTrue("email updates can be turned off", switchOf(main.window.decorView, "Email updates").isEnabled)
        // Turns the weekly digest on, which the server stores in digestEmail.
        clickText(main.window.decorView, "Weekly digest")
        assertTrue(showWhen(main) { server.owner.digestEmail })
        main.onBackPressed()

        // Reopening each page reads the values back: New messages shows off and Weekly digest on.
        openEntry(main, "Push notifications", "New messages")
        assertEquals(false, switchOn(main.window.decorView, "New messages"))
        main.onBackPressed()
        openEntry(main, "Email notifications", "Weekly digest")
        assertEquals(true, switchOn(main.window.decorView, "Weekly digest"))
    }

    @Test
    fun logOutEndsTheSessionAndTheStartShowsTheWelcomeScreen() {
        val main = openSettings()
        clickText(main.window.decorView, "Log out")
        // Logging out starts StartupActivity and leaves the server with no sessions.
        val start = nextStartedActivity()
        assertEquals(StartupActivity::class.java.name, start.component?.className)
        assertTrue(server.sessions.isEmpty())
        open<StartupActivity>(start)
        // Without a session, StartupActivity goes straight on to the welcome screen.
        assertEquals(WelcomeImageActivity::class.java.name, nextStartedActivity().component?.className)
    }

    @Test
    fun aMemberChangesTheirEmailAndAnInvalidOrTakenAddressIsRefused() {
        // Sam's address is already taken, so changing to it must be refused.
        server.addMember("Sam Fan", "sam@community.test")
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner") })
        main.findViewById<View>(R.id.settings_button)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Change email") && it.contains(StandInServer.OWNER_EMAIL) })
        clickText(main.window.decorView, "Change email")
        // Lets the dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        val email = dialog.findViewById<EditText>(R.id.emailTextInputEdit)!!
        val accept = dialog.findViewById<View>(R.id.dialogAcceptButton)!!

        email.setText("not an address")
        // An invalid address shows the validation message in the dialog and disables the accept
        // button.
        assertTrue(texts(dialog).contains(main.getString(R.string.error_message_validate_email)))
        assertFalse(accept.isEnabled)

        email.setText("sam@community.test")
        accept.performClick()
        // The server refuses a taken address with 422, which the app reports in a toast; the
        // stored email stays as it was.
        assertTrue(showWhen(main) { ShadowToast.getTextOfLatestToast()?.contains("422") == true })
        assertEquals(StandInServer.OWNER_EMAIL, server.owner.email)

        email.setText("owner@mail.test")
        accept.performClick()
        // The checks run inside try so that even a failing assertion leaves the owner's email
        // restored.
        try {
            assertTrue(showWhen(main) { it.contains("owner@mail.test") && !it.contains(StandInServer.OWNER_EMAIL) })
            assertEquals("Your email is now owner@mail.test", ShadowToast.getTextOfLatestToast())
            assertEquals("owner@mail.test", server.owner.email)
        } finally {
            server.owner.email = StandInServer.OWNER_EMAIL // the other tests sign in with it
        }
    }
}
