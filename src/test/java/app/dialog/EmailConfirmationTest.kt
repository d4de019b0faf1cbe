package app.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.dadaf.R

/** Email confirmation: a member whose address is not confirmed yet is asked to confirm it before the messages open. */
class EmailConfirmationTest : AppTest() {
    private fun openMessagesFromTheMenu(main: MainActivity) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Fans") })
        // The menu's list, scrolled down to its end as a user scrolls it.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == "Fans") view
            else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        // From that text view the parents are walked upward to the first ListView, the menu's list
        // that holds it.
        val menu = generateSequence(find(main.window.decorView)) { it.parent as? View }.filterIsInstance<ListView>().first()
        // Selecting the adapter's last position scrolls the list to its end, so rows near the end
        // such as Messages are laid out as views that can be clicked.
        menu.setSelection(menu.adapter.count - 1)
        assertTrue(showWhen(main) { it.contains("Messages") })
        clickText(main.window.decorView, "Messages")
    }

    @Test
    fun theMemberGetsTheEmailAgainAndOnceConfirmedReachesTheMessages() {
        server.owner.emailConfirmed = false
        val main = openMainScreen()
        openMessagesFromTheMenu(main)
        // Idling the main looper lets pending fragment work run, so the dialog can be found by its
        // tag, the class's simple name.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(EmailConfirmationFragment::class.java.simpleName) as EmailConfirmationFragment
        assertTrue(texts(dialog.requireView()).contains(server.owner.email))

        dialog.requireView().findViewById<View>(R.id.email_resend_link)!!.performClick()
        assertTrue(showWhen(main) { it.contains(main.getString(R.string.email_confirmation_email_sent)) })
        // The server counts confirmation emails; one click must send exactly one.
        assertEquals(1, server.owner.confirmationEmails)

        // The member follows the email's link, and comes back to the app.
        server.owner.emailConfirmed = true
        // Starting StartupActivity again leads to a new main screen, which is taken from the next
        // started intent and opened.
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        val again = open<MainActivity>(nextStartedActivity())
        openMessagesFromTheMenu(again)
        assertTrue(showWhen(again) { it.contains("No messages yet") })
    }
}
