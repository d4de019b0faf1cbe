/*
 * Checks the sticker path of the commenting bar. The server's pack of two stickers fills the
 * sticker panel, a tap on the second sticker posts it as the comment, and the list then shows a
 * sticker image. The panel is polled while the main looper moves forward, because it opens after a
 * delay.
 */
package uk.co.valroro.domain.post

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.addPost
import stubs.server.addStickerPack
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R
import java.time.Duration

/** A sticker as a comment: the commenting bar's sticker button shows the server's packs; the sticker picked is posted. */
class StickerCommentTest : AppTest() {
    @Test
    fun aMemberPostsAStickerFromAPack() {
        // The pack holds two stickers, which matches the item count the panel must reach.
        val pack = server.addStickerPack("Hearts", 2)
        val post = server.addPost(server.owner, "artist", "Friday mood?")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Friday mood?") })
        tap(main.findViewById(R.id.wall_paragraph_widget)!!)
        showWhen(main) { main.findViewById<View>(R.id.add_comment_sticker_mode_icon) != null }

        main.findViewById<View>(R.id.add_comment_sticker_mode_icon)!!.performClick()
        var stickers: RecyclerView? = null
        // The panel opens a moment after the keyboard goes.
        assertTrue("the pack's stickers", showWhen(main) {
            // Each poll moves the clock forward 250 ms, so the delayed panel can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            stickers = main.findViewById(R.id.stickerPackRecycler); stickers?.adapter?.itemCount == 2 })
        // Laid out by hand so that both rows exist as children. Index 1 is the second sticker.
        stickers!!.measure(0, 0)
        stickers!!.layout(0, 0, 480, 200)
        stickers!!.getChildAt(1)!!.performClick()

        assertTrue(showWhen(main) { server.comments.any { it.parentId == post.id } })
        // Exactly one comment is expected, holding the picked sticker, pack.stickers[1].
        assertEquals(listOf(pack.stickers[1]), server.comments.filter { it.parentId == post.id }.map { it.sticker })
        assertTrue(showWhen(main) { main.findViewById<View>(R.id.comments_rv)?.let { list -> list.findViewById<View>(R.id.comment_sticker_image)?.isShown } == true })
    }
}
