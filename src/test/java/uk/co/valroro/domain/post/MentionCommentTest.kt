/*
 * Checks a mention from typing to display. A partial name after @ opens the chooser with matching
 * members, and picking one completes the text. The posted comment then carries the member in its
 * mentions and shows the name as a clickable span. linked walks the view tree recursively, looking
 * for a TextView whose spanned text holds the name and a ClickableSpan.
 */
package uk.co.valroro.domain.post

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.Member
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A mention in a comment: typing @ and a name offers the members; the one picked is sent with the comment and shows as a link. */
class MentionCommentTest : AppTest() {
    @Test
    fun aMemberMentionsAnotherInAComment() {
        // Anna is the only member besides the owner, and exactly one offer is expected.
        val anna = Member(server.nextId(), "anna@community.test", "anna-password", "Anna Fan", "member", server.now())
            .also { server.members += it }
        val post = server.addPost(server.owner, "artist", "Who is coming?")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Who is coming?") })
        tap(main.findViewById(R.id.wall_paragraph_widget)!!)
        var input: EditText? = null
        showWhen(main) { input = main.findViewById(R.id.add_comment_comment_text); input != null }

        input!!.setText("Me and @An")
        // The cursor is put at the end, so the text just before it is @An.
        input!!.setSelection(input!!.length())
        val chooser = main.findViewById<View>(R.id.atmention_chooser)!!
        var offers: RecyclerView? = null
        assertTrue("members offered", showWhen(main) {
            offers = chooser.findViewById(R.id.recyclerView); offers?.adapter?.itemCount == 1 })
        // The list is measured and laid out by hand so that its adapter binds a child row that can
        // be read and clicked.
        offers!!.measure(0, 0)
        offers!!.layout(0, 0, 480, 400)
        assertTrue(texts(offers!!).contains("Anna Fan"))
        offers!!.getChildAt(0)!!.performClick()
        // The completed text is accepted with or without a space after the picked name.
        assertTrue(showWhen(main) { input!!.text.toString() == "Me and @Anna Fan " || input!!.text.toString() == "Me and @Anna Fan" })

        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { server.comments.any { it.parentId == post.id } })
        val comment = server.comments.single { it.parentId == post.id }
        assertEquals(listOf(anna), comment.mentions)
        assertTrue("shown as a link", showWhen(main) { linked(main.findViewById(R.id.comments_rv)!!) })
    }

    /** Whether a text in [view] shows "@Anna Fan" as a link. */
    private fun linked(view: View): Boolean = (view as? TextView)?.text?.let { text ->
        text is Spanned && text.toString().contains("@Anna Fan") && text.getSpans(0, text.length, ClickableSpan::class.java).isNotEmpty()
    } ?: (view as? ViewGroup)?.children?.any { linked(it) } ?: false
}
