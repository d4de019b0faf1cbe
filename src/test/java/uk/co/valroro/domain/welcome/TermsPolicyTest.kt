package uk.co.valroro.domain.welcome

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.valroro.activity.AppTest

/** The community's terms, shown on the main screen to a member who has not agreed to their version yet. */
class TermsPolicyTest : AppTest() {
    @Test
    fun aMemberAgreesToTheNewTermsAndTheAgreementIsStored() {
        server.owner.agreedTermsVersion = 0
        openMainScreen()
        val terms = open<TermsPolicyActivity>(nextStartedActivity())
        assertTrue(showWhen(terms) { it.contains("I agree") })

        clickText(terms.window.decorView, "I agree")
        assertTrue(showWhen(terms) { terms.isFinishing })
        assertEquals(1, server.owner.agreedTermsVersion)
        assertEquals(1, server.owner.agreedPrivacyPolicyVersion)
    }
}
