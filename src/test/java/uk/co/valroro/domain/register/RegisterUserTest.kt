/*
 * Covers sign-up and email sign-in from a signed-out start. openSignUpScreen launches
 * StartupActivity, presses the welcome screen's get-started button, and opens the registration
 * screen from the intents each step starts. submit fills in the email and password and presses the
 * sign-up button, and the sign-in test uses it after pressing the log-in button. Results are read
 * from the next started activity and from the server's members.
 */
package uk.co.valroro.domain.register

import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.google.firebase.messaging.FirebaseMessagingStandIn
import stubs.push.PlayServicesStandIn
import stubs.server.StandInServer
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/** Sign-up and email sign-in, from the welcome screen of a signed-out start, on a device with Play services. */
@Config(shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class])
class RegisterUserTest : AppTest() {
    private fun openSignUpScreen(): RegisterUserActivity {
        // A start with no session leads to the welcome screen, which is picked up as the next
        // started activity.
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        open<WelcomeImageActivity>(nextStartedActivity()).findViewById<View>(R.id.getstarted)!!.performClick()
        return open(nextStartedActivity())
    }

    private fun RegisterUserActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.reg_email)!!.setText(email)
        findViewById<EditText>(R.id.reg_password)!!.setText(password)
        findViewById<View>(R.id.sign_up_p_sign_up_button)!!.performClick()
    }

    @Test
    fun aNewMemberSignsUpAndGoesOnToFinishTheirProfile() {
        val screen = openSignUpScreen()
        screen.submit("sam@example.com", "abc123")
        // Lets the validation run before its error is read.
        shadowOf(Looper.getMainLooper()).idle()
        // abc123 has 6 characters, fewer than the 10 required, so the field shows the error.
        assertEquals("The password must be at least 10 characters long.", screen.findViewById<EditText>(R.id.reg_password)!!.error?.toString())
        // The refusal comes before any account is made, so the server has no such member.
        assertFalse(server.members.any { it.email == "sam@example.com" })

        // A 22-character password passes, and the new member is sent on to UpdateAccountActivity.
        screen.submit("sam@example.com", "a long enough password")
        assertEquals(UpdateAccountActivity::class.java.name, nextStartedActivity().component?.className)
        assertTrue(server.members.any { it.email == "sam@example.com" })
    }

    @Test
    fun aWrongPasswordIsRefusedWithAMessageAndTheRightOneOpensTheMainScreen() {
        // With onboarding done, a correct sign-in goes to the main screen.
        server.owner.onboardingCompleted = true
        val screen = openSignUpScreen()
        screen.findViewById<View>(R.id.sign_up_p_log_in_button)!!.performClick()
        screen.submit(StandInServer.OWNER_EMAIL, "not the password")
        // A refused password shows a toast, and the screen stays open for another try.
        assertTrue(showWhen(screen) { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.login_email_failed) })

        screen.submit(StandInServer.OWNER_EMAIL, StandInServer.OWNER_PASSWORD)
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
    }
}
