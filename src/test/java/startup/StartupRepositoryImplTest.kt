/*
 * Checks that the startup repository, reading a Retrofit startup service built on the test
 * backend, returns the signed-in member's id, display name and role.
 */
package startup

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupRepositoryImplTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, which close
     * releases afterwards.
     */
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun startupReadsTheSignedInMember() {
        // Signing in first means the startup reply carries a user, which the assertions below
        // dereference with !!.
        backend.signIn()

        val startup = StartupRepositoryImpl(StartupServiceRetrofit.create(backend.retrofit)).retrieveStartupInformation().success()

        assertEquals(backend.server.owner.id, startup.user!!.id)
        assertEquals("Community Owner", startup.user!!.displayName)
        assertEquals("artist", startup.user!!.role)
    }
}
