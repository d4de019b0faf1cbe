/*
 * Runs the home screen's search from start to finish against the server object. It seeds two
 * members, a post tagged with two hashtags and two files, and makes the owner follow #music. It
 * then opens the search, types a query, clears it and taps a hashtag. Each step waits with
 * showWhen until the screen's text matches, then checks what must and must not be shown.
 */
package uk.co.valroro.domain.search

import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.Member
import stubs.server.addFile
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** The search from the home wall's action bar: the hashtags a member follows; members, hashtags and articles that match what is typed; a hashtag opens its wall. */
class SearchTest : AppTest() {
    @Test
    fun aMemberSearchesMembersHashtagsAndArticles() {
        server.members += Member(server.nextId(), "anna@community.test", "anna-password", "Anna Fan", "member", server.now())
        server.members += Member(server.nextId(), "bob@community.test", "bob-password", "Bob Fan", "member", server.now())
        // The one post carries both hashtags, so #music and #annual each count 1 post, and only
        // #annual starts with "ann".
        server.addPost(server.owner, "artist", "A new song is out #music #annual")
        server.addFile("Annual report")
        server.addFile("Tour diary")
        // Following #music makes it show a second time in the suggestions, after the popular list.
        server.owner.followedHashtags += "#music"
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("A new song is out") })

        main.findViewById<android.view.View>(R.id.search_indicator)!!.performClick()
        // The popular hashtags, then those the member follows.
        assertTrue(showWhen(main) { it.contains("Popular hashtags | #music | 1 posts | #annual | 1 posts | #music | 1 posts") })

        val field = main.findViewById<EditText>(R.id.search_src_text)!!
        field.setText("ann")
        // Matching ignores case, so "ann" finds Anna Fan, #annual and Annual report, each under
        // its own heading.
        assertTrue(showWhen(main) { it.contains("Members | Anna Fan | Hashtags | #annual | 1 posts | Articles | Annual report") })
        // Checks the search view and the whole window. The "| #music |" pattern matches #music
        // only as a text of its own, not inside the post's body, which also contains it.
        assertFalse(main.findViewById<android.view.View>(R.id.search_view)!!.let { texts(it) + texts(main.window.decorView) }
            .let { it.contains("Bob Fan") || it.contains("Tour diary") || it.contains("| #music |") })

        // An empty query searches nothing: the popular hashtags show again.
        field.setText("")
        assertTrue(showWhen(main) { it.contains("Popular hashtags | #music") && !it.contains("Anna Fan") })

        // A hashtag opens its wall.
        clickText(main.window.decorView, "#annual")
        assertTrue(showWhen(main) { it.startsWith("#annual | Follow") && it.contains("A new song is out") })
    }
}
