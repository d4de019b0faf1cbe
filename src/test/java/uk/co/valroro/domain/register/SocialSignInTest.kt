/*
 * Covers Google and Facebook sign-up and sign-in from the registration screen. SocialSignIn sets
 * the account each provider returns, and GoogleSignInStandIn.answer hands the Google result back
 * to the screen that started the sign-in intent. Each test then checks where the app goes next and
 * what the server recorded: a new member, a refusal, or one more session.
 */
package uk.co.valroro.domain.register

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.social.GoogleSignInStandIn
import stubs.social.PlayServicesClientStandIn
import stubs.social.SocialPerson
import stubs.social.SocialSignIn
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity

/** Signing up and in with one's Facebook or Google account, from the welcome screen. */
@Config(shadows = [PlayServicesClientStandIn::class])
class SocialSignInTest : AppTest() {
    /**
     * Same route as an email sign-up: startup, welcome, get started, registration.
     */
    private fun openSignUp(): RegisterUserActivity {
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        open<WelcomeImageActivity>(nextStartedActivity()).findViewById<View>(R.id.getstarted)!!.performClick()
        return open(nextStartedActivity())
    }

    @Test
    fun aNewcomerSignsUpWithGoogleAndGoesOnToTheirProfile() {
        SocialSignIn.googlePerson = SocialPerson("google-7", "Gina Green", "gina@mail.test")
        val signUp = openSignUp()
        signUp.findViewById<View>(R.id.google_register_text)!!.performClick()
        // Delivers the chosen account as the result of the sign-in intent that the screen started.
        GoogleSignInStandIn.answer(signUp, nextStartedActivity())

        assertEquals(UpdateAccountActivity::class.java.name, nextStartedActivity().component?.className)
        // The new member is found by Google id and must carry the account's name and email, and a
        // session must exist for them.
        val member = server.members.single { it.socialIds["google"] == "google-7" }
        assertEquals("Gina Green" to "gina@mail.test", member.displayName to member.email)
        assertTrue(server.sessions.values.any { it.member == member })
    }

    @Test
    fun aGoogleAccountWithAMembersEmailCannotSignUp() {
        // The account's email already belongs to the owner, which is the conflict under test.
        SocialSignIn.googlePerson = SocialPerson("google-8", "Not The Owner", StandInServer.OWNER_EMAIL)
        val signUp = openSignUp()
        signUp.findViewById<View>(R.id.google_register_text)!!.performClick()
        GoogleSignInStandIn.answer(signUp, nextStartedActivity())

        // The refusal appears as a dialog. While no dialog is open, the poll returns false.
        assertTrue(showWhen(signUp) { texts(ShadowDialog.getLatestDialog()?.window?.decorView ?: return@showWhen false).contains("This email is already in use.") })
        // No member with this Google id was created.
        assertTrue(server.members.none { it.socialIds["google"] == "google-8" })
    }

    @Test
    fun aMemberSignsInWithFacebookToTheMainScreen() {
        // The owner already holds this Facebook id and has finished onboarding, so this is a
        // sign-in to the main screen rather than a sign-up.
        server.owner.socialIds["facebook"] = "facebook-3"
        server.owner.onboardingCompleted = true
        SocialSignIn.facebookPerson = SocialPerson("facebook-3", "Community Owner", StandInServer.OWNER_EMAIL)
        // Counted beforehand, so exactly one new session shows that the sign-in went through.
        val sessions = server.sessions.size
        openSignUp().findViewById<View>(R.id.facebook_register_button_text)!!.performClick()

        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
        assertEquals(sessions + 1, server.sessions.size)
    }
}
