package app.account3

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.core.service.account.dto.UpdateAccountRequestDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountServiceImplTest {
    private val backend = StandInBackend().apply { signIn() }

    @After
    fun close() = backend.close()

    @Test
    fun anAccountUpdateIsKeptAndLeavesTheRestAsItWas() {
        val updated = backend.accounts.updateUserAccount(UpdateAccountRequestDto(displayName = "New Name", sex = "female")).success().user
        assertEquals("New Name", updated.displayName)

        // A second, separate read shows the server kept the change, rather than only echoing it in
        // the update's answer.
        val account = backend.accounts.getAccount().success().user
        assertEquals("New Name", account.displayName)
        assertEquals("female", account.sex)
        assertEquals("owner@community.test", account.email)
        assertEquals(true, account.onboardingCompleted)
    }
}
