package app.network.di

import android.app.Application
import android.os.Looper
import app.auth.vault.Interceptors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRefreshTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun anExpiredSecretIsRefreshedAndTheCallGoesThrough() {
        backend.signIn()
        // The saved session is read before expiry so it can be compared with what the refresh
        // stores.
        val before = backend.vault.load()!!
        backend.server.expireSessions()

        assertEquals(backend.server.owner.id, backend.accounts.getAccount().success().user.id)
        val after = backend.vault.load()!!
        assertNotEquals(before.secretId, after.secretId)
        assertNotEquals(before.secret, after.secret)
    }

    @Test
    fun afterSigningOutCallsFailAndTheAppIsToldItIsSignedOut() {
        backend.signIn()
        backend.accounts.logout("").success()

        // The failure is checked with blockingFirst and isFailure, since success would throw on
        // it.
        assertTrue(backend.accounts.getAccount().blockingFirst().isFailure)
        // Idling the main looper runs pending main-thread work before the login state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Interceptors.LoginState.LoggedOut, backend.interceptors.state.value)
    }
}
