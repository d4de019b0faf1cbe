/*
 * Follows sign-in by an emailed code through the email and code screens. It counts the server's
 * sessions to show that only the right code signs the member in and that the code is used up.
 */
package uk.co.valroro.activity

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.StandInServer
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/** Sign-in by a code the server emails, in a community that signs its members in so. */
class MagicLinkTest : AppTest() {
    @Test
    fun theEmailedCodeSignsTheMemberInAWrongOneIsRefusedAndAnEmptyAddressSendsNothing() {
        // With the server flag set, the signed-out start leads to MagicLinkEmailActivity; with
        // onboarding finished, a good code then opens the main screen.
        server.magicLinkSignIn = true
        server.owner.onboardingCompleted = true
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        open<WelcomeImageActivity>(nextStartedActivity()).findViewById<View>(R.id.getstarted)!!.performClick()
        val email = open<MagicLinkEmailActivity>(nextStartedActivity())

        email.findViewById<View>(R.id.submit_button)!!.performClick()
        // An empty address issues no code on the server.
        assertNull(server.owner.magicCode)

        email.findViewById<EditText>(R.id.email_input)!!.setText(StandInServer.OWNER_EMAIL)
        email.findViewById<View>(R.id.submit_button)!!.performClick()
        val code = open<MagicLinkCodeActivity>(nextStartedActivity())
        // Counted before the wrong code is tried, so any session it opened would show as a change.
        val sessions = server.sessions.size
        code.findViewById<EditText>(R.id.code_input)!!.setText("000000")
        code.findViewById<View>(R.id.submit_button)!!.performClick()
        assertTrue(showWhen(code) { it.contains("Something went wrong") })
        assertEquals(sessions, server.sessions.size)

        // This is the server's current code for the owner, so this submission must succeed.
        code.findViewById<EditText>(R.id.code_input)!!.setText(server.owner.magicCode)
        code.findViewById<View>(R.id.submit_button)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
        assertEquals(sessions + 1, server.sessions.size)
        // The code is cleared once it has been used.
        assertNull(server.owner.magicCode)
    }
}
