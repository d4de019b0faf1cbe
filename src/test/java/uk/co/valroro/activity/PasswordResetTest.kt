/*
 * Reaches the reset screen from a signed-out start through the welcome and sign-up screens. It
 * then checks that an empty address fails the form's validation and that a real one asks the
 * server for one reset email.
 */
package uk.co.valroro.activity

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.StandInServer
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.register.RegisterUserActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/** A password reset, from "Forgotten password?" on the log-in form of a signed-out start. */
class PasswordResetTest : AppTest() {
    @Test
    fun aMemberAsksForAResetEmailAndAnEmptyAddressIsRefused() {
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        open<WelcomeImageActivity>(nextStartedActivity()).findViewById<View>(R.id.getstarted)!!.performClick()
        val signUp = open<RegisterUserActivity>(nextStartedActivity())
        // The sign-up screen's log-in button brings up the log-in form, where "Forgotten
        // password?" is shown.
        signUp.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
        clickText(signUp.window.decorView, "Forgotten password?")
        val reset = open<PasswordresetActivity>(nextStartedActivity())

        reset.findViewById<View>(R.id.btn_reset_password)!!.performClick()
        // The error is read from the TextInputLayout that wraps the email field.
        assertEquals(reset.getString(R.string.error_message_validate_email), reset.findViewById<TextInputLayout>(R.id.email_layout)!!.error)

        reset.findViewById<EditText>(R.id.email)!!.setText(StandInServer.OWNER_EMAIL)
        reset.findViewById<View>(R.id.btn_reset_password)!!.performClick()
        assertTrue(showWhen(reset) { it.contains(reset.getString(R.string.reset_successful)) })
        // Exactly one reset is counted, which shows the empty submission above sent nothing to the
        // server.
        assertEquals(1, server.owner.passwordResets)
    }
}
