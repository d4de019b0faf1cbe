/*
 * Works through a post's dot menu on the home wall, and its share button. Each item is picked with
 * the pick helper. The test then waits for the screen's response and checks what the server
 * stored: the post removed, the muting member, the share code, and the report with its reason.
 */
package uk.co.valroro.domain.wall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.server.Member
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A post's dot menu on the home wall (and its share button): what each item does on the server and on screen. */
class PostMenuTest : AppTest() {
    @Test
    fun theOwnerOpensTheirPostInTheComposerAndDeletesIt() {
        val post = server.addPost(server.owner, "artist", "A post to take back")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("A post to take back") })

        pick(main, "Edit post")
        // Edit post opens the composer with the post's text in it; back closes it and leaves the
        // post unchanged.
        assertTrue(showWhen(main) { it.contains("Editing Post") && it.contains("A post to take back") })
        main.onBackPressed()
        assertTrue(showWhen(main) { !it.contains("Editing Post") && it.contains("A post to take back") })

        pick(main, "Delete post")
        assertTrue(showWhen(main) { !it.contains("A post to take back") })
        // Deleting removes the post from the server as well as from the wall.
        assertFalse(post in server.posts)
    }

    @Test
    fun aMemberMutesSharesAndReportsAnotherMembersPost() {
        // The post's author is another member, so the owner acts on someone else's post.
        val fan = Member(server.nextId(), "fan@community.test", "fan-password", "A Fan", "member", server.now())
            .also { server.members += it }
        val post = server.addPost(fan, "artist", "Is the tour coming north?")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Is the tour coming north?") })

        pick(main, "Mute notifications")
        assertTrue(showWhen(main) { it.contains("Muted.") })
        // The mute is stored on the post under the muting member's id.
        assertEquals(setOf(server.owner.id), post.mutedBy)

        main.findViewById<View>(R.id.share_post_button)!!.performClick()
        // The share button starts a chooser, and the Intent it wraps under EXTRA_INTENT carries
        // the shared text.
        val share = nextStartedActivity().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The server makes the code from the post id, so post 7 gives "s7-1", and the shared text
        // links to the server's url plus "s/" and that code.
        assertEquals(listOf("s${post.id}-1"), post.shareCodes)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(server.url + "s/s${post.id}-1"))

        pick(main, "Report post")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.reportInput)!!.setText("Spam")
        clickText(dialog.window!!.decorView, "Report")
        assertTrue(showWhen(main) { it.contains("Thank you. The post has been reported.") })
        // The report is stored as a pair of the reporting member and the reason typed in the
        // dialog.
        assertEquals(listOf(server.owner to "Spam"), post.reports)
    }

    /** Opens the first post's dot menu and taps [item] in the popup it shows. */
    private fun pick(activity: Activity, item: String) = pickFromMenu(activity, R.id.wall_three_dots_menu, item)
}
