/*
 * Covers a hashtag's wall, opened by tapping the hashtag inside a post's text. The tap helper
 * finds the first styled text holding the word and calls the ClickableSpan laid over it. The first
 * test checks the wall's contents, then follows and unfollows through the action bar, reading the
 * owner's followed hashtags on the server. The second taps, goes back and taps again, to show each
 * tap opens the wall only once.
 */
package uk.co.valroro.domain.wall

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A tap on a post's hashtag opens the hashtag's wall, whose action bar follows and unfollows it. */
class HashtagWallTest : AppTest() {
    @Test
    fun aTapOnAHashtagOpensItsWallWhichTheMemberFollowsAndUnfollows() {
        // Two posts tag #music on different walls and one has no tag, so the hashtag wall must
        // gather by tag across walls and leave out the untagged post.
        server.addPost(server.owner, "fans", "Rehearsals tonight #music")
        server.addPost(server.owner, "fans", "No tags here")
        server.addPost(server.owner, "artist", "New single out now #music")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("New single out now #music") })

        // Taps the word without its "#", which lies inside the span that covers the hashtag.
        tap(main.window.decorView, "music")
        assertTrue(showWhen(main) { it.startsWith("#music | Follow") && it.contains("Rehearsals tonight #music") })
        assertTrue(!texts(main.window.decorView).contains("No tags here"))

        val follow = main.findViewById<View>(R.id.follow_unfollow_indicator)!!
        follow.performClick()
        assertTrue(showWhen(main) { it.startsWith("#music | Unfollow") })
        assertEquals(listOf("#music"), server.owner.followedHashtags)

        follow.performClick()
        // Unfollowing asks for confirmation in a dialog.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Unfollow")
        assertTrue(showWhen(main) { it.startsWith("#music | Follow") })
        assertTrue(server.owner.followedHashtags.isEmpty())
    }

    @Test
    fun aHashtagTappedAgainAfterComingBackOpensItsWallOnce() {
        server.addPost(server.owner, "artist", "New single out now #music")
        val main = openMainScreen()
        // One back press must leave the hashtag wall each round, so a second wall opened by the
        // same tap would fail the check at the loop's start or the one after it.
        repeat(2) {
            assertTrue(showWhen(main) { !it.startsWith("#music") && it.contains("New single out now #music") })
            tap(main.window.decorView, "music")
            assertTrue(showWhen(main) { it.startsWith("#music | Follow") })
            main.onBackPressed()
        }
        assertTrue(showWhen(main) { !it.startsWith("#music") && it.contains("New single out now #music") })
    }

    /** A tap on the link the first paragraph showing [text] makes of it. */
    private fun tap(root: View, text: String) {
        // Depth-first search for the first TextView whose text is Spanned and contains the word.
        fun find(view: View): TextView? = (view as? TextView)?.takeIf { it.text is Spanned && it.text.contains(text) }
            ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        val view = find(root)!!
        val spanned = view.text as Spanned
        // The span is looked up over the word's first occurrence. For "New single out now #music",
        // "music" starts at 20; first() throws if no ClickableSpan covers it.
        val at = spanned.indexOf(text)
        // Calls the span's handler directly instead of touching the view at the word's position.
        spanned.getSpans(at, at + text.length, ClickableSpan::class.java).first().onClick(view)
    }
}
