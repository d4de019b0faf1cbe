/*
 * Drives the app's Events screens against the stub server. Each test seeds events with
 * server.addEvent, opens the menu's Events section through openEvents, and taps texts, waiting
 * with showWhen until the screen's joined texts match. A stored answer is read back from the
 * event's rsvps map, keyed by member id, so a test checks both what shows and what the server
 * kept. Event times are offsets from Instant.now(), so an event stays upcoming or past whenever
 * the tests run.
 */
package uk.co.valroro.domain.events

import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.server.addEvent
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/** Events, reached from the menu's Events section: the list, an event, answering it, who is going. */
@Config(qualifiers = "h2000dp")
class EventsTest : AppTest() {
    /**
     * Every test starts here: openMainScreen signs in, and openMenuSection switches to the menu
     * tab's named section, so the returned activity already shows the events list.
     */
    private fun openEvents(): MainActivity {
        val main = openMainScreen()
        openMenuSection(main, "Events")
        return main
    }

    @Test
    fun theEventsSectionListsTheEventsAndOpensOne() {
        server.addEvent("Summer gig", Instant.now().plus(10, DAYS), "The Hall", "Leeds", "Bring a friend")
        server.addEvent("Winter gig", Instant.now().plus(40, DAYS), "The Barn", "York", "Warm clothes")

        val main = openEvents()
        // The list shows both events at once. The first is matched by its title and the second by
        // its venue and city, with the screen's texts joined by " | ".
        assertTrue(showWhen(main) { it.contains("Summer gig") && it.contains("The Barn | York") })
        clickText(main.window.decorView, "Winter gig")
        // The detail screen replaces the list, so the other event's title must be gone.
        assertTrue(showWhen(main) { it.contains("The Barn | York") && it.contains("Warm clothes") && !it.contains("Summer gig") })
    }

    @Test
    fun aMemberSaysTheyAreGoingAndSeesWhoIsGoing() {
        // rsvpable is set on the stub's event so that its detail screen offers Respond.
        val fair = server.addEvent("Spring fair", Instant.now().plus(20, DAYS), "The Green", "Hull", "Stalls").apply { rsvpable = true }

        val main = openEvents()
        assertTrue(showWhen(main) { it.contains("Spring fair") })
        clickText(main.window.decorView, "Spring fair")
        assertTrue(showWhen(main) { it.contains("Stalls") && it.contains("Be the first to go | Respond") })
        clickText(main.window.decorView, "Respond")
        clickText(main.window.decorView, "Going")
        assertTrue(showWhen(main) { it.contains("You are going | Going") })
        // The answer is stored under the id of the signed-in owner.
        assertEquals("going", fair.rsvps[server.owner.id]?.value)

        clickText(main.window.decorView, "You are going")
        assertTrue(showWhen(main) { it.contains("Members | Community Owner") })
    }

    /** Only upcoming events take answers: a past one shows no Respond. */
    @Test
    fun aPastEventTakesNoAnswer() {
        // Twenty days back puts the event in the past while rsvpable stays true, so only its date
        // can hide Respond.
        server.addEvent("Old fair", Instant.now().minus(20, DAYS), "The Field", "Ely", "Was fun").rsvpable = true

        val main = openEvents()
        assertTrue(showWhen(main) { it.contains("Old fair") })
        clickText(main.window.decorView, "Old fair")
        assertTrue(showWhen(main) { it.contains("Was fun") })
        // Respond is checked once, not waited for, because the shown description proves the detail
        // screen is already up.
        assertFalse(texts(main.window.decorView).contains("Respond"))
    }
}
