/*
 * Checks that the events repository keeps upcoming and past events apart. The server is seeded
 * with one event thirty days ahead and one thirty days back. The "future" and "past" filters each
 * return only the matching one, and the venue given to addEvent comes through on the upcoming
 * event.
 */
package app.events.remote

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.addEvent
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitEventsRepositoryTest {
    private val backend = StandInBackend().apply { signIn() }

    @After
    fun close() = backend.close()

    @Test
    fun upcomingAndPastEventsAreListedApart() {
        // Times are taken relative to now, so the split holds whatever day the test runs.
        backend.server.addEvent("Summer gig", Instant.now().plus(Duration.ofDays(30)), venue = "The Hall")
        backend.server.addEvent("Spring gig", Instant.now().minus(Duration.ofDays(30)))
        val events = RetrofitEventsRepository(EventsServiceRetrofit.create(backend.retrofit))

        // The events list is nullable in the answer, hence the non-null assertion before mapping
        // titles.
        val upcoming = events.getEvents("future").success().events!!
        assertEquals(listOf("Summer gig"), upcoming.map { it.title })
        assertEquals("The Hall", upcoming.single().venue)
        assertEquals(listOf("Spring gig"), events.getEvents("past").success().events!!.map { it.title })
    }
}
