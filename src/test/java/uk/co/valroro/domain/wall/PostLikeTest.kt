/*
 * Likes and then unlikes a post on the home wall. After each tap the test waits for the like count
 * on screen, then checks the post's likers on the server.
 */
package uk.co.valroro.domain.wall

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A like from the home wall: the server stores the liker and the post counts it; a second tap takes it back. */
class PostLikeTest : AppTest() {
    @Test
    fun aMemberLikesAPostOnTheHomeWallAndUnlikesIt() {
        val post = server.addPost(server.owner, "artist", "A new song is out")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("A new song is out") })
        // Both views are looked up once, so the checks rely on the same views showing the post
        // after each tap.
        val like = main.findViewById<View>(R.id.like_post_button)!!
        val count = main.findViewById<TextView>(R.id.like_count)!!

        like.performClick()
        assertTrue(showWhen(main) { count.text.toString() == "1" })
        // The server stores likers by member id.
        assertEquals(setOf(server.owner.id), post.likers)

        like.performClick()
        assertTrue(showWhen(main) { count.text.toString() == "0" })
        assertTrue(post.likers.isEmpty())
    }
}
