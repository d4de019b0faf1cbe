/*
 * Checks the new-members list as read by the owner. A member registered after the owner is listed
 * before the owner, and the total count in the answer's meta covers both. Registration happens
 * before sign-in, and the owner then reads the list through MembersRepositoryImpl over the
 * program's Retrofit.
 */
package data.members

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MembersRepositoryImplTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun aMemberWhoRegistersIsListedFirstAmongTheNewMembers() {
        val joined = backend.register("newcomer@community.test")
        backend.signIn()

        val members = MembersRepositoryImpl(MembersServiceRetrofit.create(backend.retrofit)).getAppNewMembers().success()

        // The order is newest first, so the newcomer's id precedes the owner's.
        assertEquals(listOf(joined.id, backend.server.owner.id), members.users.map { it.id })
        assertEquals(2, members.meta.totalCount)
    }
}
