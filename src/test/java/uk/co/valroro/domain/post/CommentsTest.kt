/*
 * Each test puts a post, and sometimes comments, on the test server, opens the post's comments
 * from the home wall and works the commenting bar and the comment menus. Each action is then
 * checked twice: on screen through the comment list's texts, and in the server's comment records.
 * The helpers wait on the screen: waitFor(activity) until a view exists, and pick until a menu
 * action has had time to finish.
 */
package uk.co.valroro.domain.post

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.server.Badge
import stubs.server.Comment
import stubs.server.Member
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A post's comments, reached from the home wall: the first comment, a reply, a like, an edit, a delete; an author's badge and a report. */
class CommentsTest : AppTest() {
    @Test
    fun theOwnerWritesTheFirstCommentRepliesLikesEditsAndDeletesIt() {
        val post = server.addPost(server.owner, "artist", "A new song is out")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("A new song is out") })

        // No comments yet: the post itself opens its comments, with the commenting bar under them.
        tap(main.findViewById(R.id.wall_paragraph_widget)!!)
        // The comment input appears only once the comments screen has opened.
        val input = waitFor(main) { it.findViewById<EditText>(R.id.add_comment_comment_text) }
        // The Post button stays hidden while the input is empty.
        assertFalse("nothing to send yet", main.findViewById<View>(R.id.add_comment_post_button)!!.isShown)

        input.setText("Love it")
        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { comments(main).contains("Community Owner | Love it") })
        // single also checks that exactly one comment was stored for the post.
        val comment = server.comments.single { it.parentId == post.id }
        assertEquals("Love it", comment.content)

        // Reply on the first comment, then Post, makes the next comment a reply to it.
        main.findViewById<View>(R.id.replyBtn)!!.performClick()
        input.setText("Me too")
        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { comments(main).contains("Me too") })
        assertEquals(comment.id, server.comments.single { it.content == "Me too" }.replyToId)

        main.findViewById<View>(R.id.likeAction)!!.performClick()
        val likes = main.findViewById<TextView>(R.id.comment_likes_count)!!
        // The like count starts empty and shows "1" after the owner's like.
        assertTrue(showWhen(main) { likes.text.toString() == "1" })
        assertEquals(setOf(server.owner.id), comment.likers)

        // Editing reuses the same input and saves with a separate save button.
        pick(main, "Edit comment")
        input.setText("Love it, really")
        main.findViewById<View>(R.id.add_comment_save)!!.performClick()
        assertTrue(showWhen(main) { comments(main).contains("Love it, really") })
        assertTrue(comment.edited)

        pick(main, "Delete comment")
        // "Love it" is absent only if the edited text "Love it, really" is gone too.
        assertTrue(showWhen(main) { !comments(main).contains("Love it") })
        assertTrue(server.comments.none { it.parentId == post.id })
    }

    @Test
    fun anotherMembersCommentShowsTheirBadgeAndIsReported() {
        val fan = Member(server.nextId(), "fan@community.test", "fan-password", "A Fan", "member", server.now())
            .also { server.members += it }
        // The badge's title is what shows beside the author's name.
        fan.badges += Badge(server.nextId(), "founder", "Founder")
        val post = server.addPost(server.owner, "artist", "Tour dates soon")
        val comment = Comment(server.nextId(), "posts", post.id, null, fan, "Buy cheap tickets here", server.now())
            .also { server.comments += it }
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Tour dates soon") })

        main.findViewById<View>(R.id.comment_button)!!.performClick()
        assertTrue(showWhen(main) { comments(main).contains("Buy cheap tickets here") })
        // The author's name and the badge's title are separated by three spaces.
        assertTrue("the author's badge", comments(main).contains("A Fan   Founder"))
        pick(main, "Report comment")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.reportInput)!!.setText("Spam")
        clickText(dialog.window!!.decorView, "Report")
        assertTrue(showWhen(main) { it.contains("Thank you") })
        // Each report is recorded as the reporting member paired with the reason typed.
        assertEquals(listOf(server.owner to "Spam"), comment.reports)
    }

    /** A reply to a reply that the member calls off with the bar's cross: what they post then is a comment of its own. */
    @Test
    fun aReplyCalledOffPostsACommentOfItsOwn() {
        val post = server.addPost(server.owner, "artist", "Festival line-up")
        server.comments += Comment(server.nextId(), "posts", post.id, null, server.owner, "Who is headlining?", server.now())
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Festival line-up") })

        main.findViewById<View>(R.id.comment_button)!!.performClick()
        assertTrue(showWhen(main) { comments(main).contains("Who is headlining?") })
        main.findViewById<View>(R.id.replyBtn)!!.performClick()
        main.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("Still a secret")
        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { comments(main).contains("Still a secret") })
        // The reply just posted has its own reply button; tapping it starts a reply to that reply.
        main.findViewById<RecyclerView>(R.id.comments_rv)!!.children.first { texts(it).contains("Still a secret") }
            .findViewById<View>(R.id.replyBtn)!!.performClick()
        // The bar's cross shows only while a reply is in progress, so the test waits until it is
        // shown before tapping it.
        tap(waitFor(main) { it.findViewById<View>(R.id.add_comment_btn_stop_reply)?.takeIf { view -> view.isShown } })
        main.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("Can't wait")
        clickText(main.window.decorView, "Post")
        assertTrue(waitFor { server.comments.any { it.content == "Can't wait" } })
        // With the reply called off, the comment goes in with no replyToId.
        assertEquals(null, server.comments.single { it.content == "Can't wait" }.replyToId)
    }

    private fun comments(activity: Activity) = texts(activity.findViewById(R.id.comments_rv)!!)

    /**
     * find runs inside showWhen's condition, and its last result is kept.
     */
    private fun <T> waitFor(activity: Activity, find: (Activity) -> T?): T {
        var found: T? = null
        showWhen(activity) { found = find(activity); found != null }
        // This throws if find returned null right to the end of showWhen's wait.
        return found!!
    }

    /** Opens the first comment's dot menu and taps [item] in the popup it shows. */
    private fun pick(activity: Activity, item: String) {
        pickFromMenu(activity, R.id.comment_three_dots_menu, item)
        // The condition is never true, so this waits the full 5 seconds to let the action picked
        // finish.
        showWhen(activity, seconds = 5) { false }
    }
}
