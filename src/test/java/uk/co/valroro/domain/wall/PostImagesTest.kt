/*
 * The test adds eight text posts and one post with two photos, so the wall has enough rows to
 * scroll. It moves the photo post's pager to its second photo, then scrolls the wall and checks
 * that the pager, still shown, is back on its first photo.
 */
package uk.co.valroro.domain.wall

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A post's photos on the home wall: the member pages through them, and the post shows its first again as the wall moves. */
class PostImagesTest : AppTest() {
    @Test
    fun aPostsPhotosGoBackToTheFirstWhenTheWallMoves() {
        (1..8).forEach { server.addPost(server.owner, "artist", "Note $it") }
        server.addPost(server.owner, "artist", "Tour photos", listOf("${server.url}photos/1.jpg", "${server.url}photos/2.jpg"))
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Tour photos") })
        // Collects every ViewPager under a view, searching depth-first.
        fun pagers(view: View): List<ViewPager> = if (view is ViewPager) listOf(view)
            else (view as? ViewGroup)?.children?.flatMap { pagers(it) }?.toList().orEmpty()
        // The photo post is found as the only pager with two pages.
        val pager = pagers(main.window.decorView).single { it.adapter?.count == 2 }
        (pager.parent as View).findViewById<View>(R.id.content_image_container_right_arrow)!!.performClick()
        assertEquals(1, pager.currentItem)

        val wall = main.findViewById<RecyclerView>(R.id.recycler_view)!!
        val last = (wall.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Scrolls 20 px per try until the last visible row changes, so the wall has really moved.
        assertTrue(waitFor { wall.scrollBy(0, 20); (wall.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() != last })
        assertTrue(pager.isShown)
        assertEquals(0, pager.currentItem)
    }
}
