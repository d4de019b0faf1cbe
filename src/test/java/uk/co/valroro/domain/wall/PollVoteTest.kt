/*
 * Seeds a two-option poll, taps Blue on the home wall and waits for the results to show. It then
 * checks each option's votes on the server.
 */
package uk.co.valroro.domain.wall

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.addPost
import uk.co.valroro.activity.AppTest

/** A vote on a poll post of the home wall: the server stores it and the post shows the results. */
class PollVoteTest : AppTest() {
    @Test
    fun aMemberVotesOnAPollOfTheHomeWallAndSeesTheResults() {
        val post = server.addPost(server.owner, "artist", "Which colour for the tour?", pollOptions = listOf("Red", "Blue"))
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Which colour for the tour? | Red | Blue") })

        clickText(main.window.decorView, "Blue")
        // With the one vote on Blue, Red shows 0% and Blue 100%.
        assertTrue(showWhen(main) { it.contains("0% | Red | 100% | Blue") })
        // Options come back in the order they were given, Red then Blue; their votes are keyed by
        // member id.
        val (red, blue) = post.poll!!.options
        assertEquals(setOf(server.owner.id), blue.votes.keys)
        assertTrue(red.votes.isEmpty())
    }
}
