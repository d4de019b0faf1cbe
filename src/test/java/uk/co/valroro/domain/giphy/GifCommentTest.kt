package uk.co.valroro.domain.giphy

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.resources.ServerConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.giphy.GiphyStandIn
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/**
 * A gif in a comment or a post: the gif button of the comments or of the composer opens the picker on
 * the Giphy stand-in's gifs; the one found and picked is posted.
 */
class GifCommentTest : AppTest() {
    companion object {
        lateinit var giphy: GiphyStandIn

        @BeforeClass
        @JvmStatic
        fun startGiphy() {
            giphy = GiphyStandIn()
            // The override must be set before any screen asks for gifs.
            ServerConfig.GIPHY_ENDPOINT_OVERRIDE = giphy.url
        }

        @AfterClass
        @JvmStatic
        fun stopGiphy() {
            giphy.close()
            ServerConfig.GIPHY_ENDPOINT_OVERRIDE = ""
        }
    }

    @Test
    fun aMemberSearchesAGifAndPostsItAsAComment() {
        val cat = giphy.add("Dancing cat")
        giphy.add("Sleepy dog")
        val post = server.addPost(server.owner, "artist", "Friday mood?")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Friday mood?") })
        // Tapping the post's paragraph opens its comments. The wait that follows lasts until the
        // comment box's gif button exists.
        tap(main.findViewById(R.id.wall_paragraph_widget)!!)
        showWhen(main) { main.findViewById<View>(R.id.add_comment_btn_gifs) != null }

        main.findViewById<View>(R.id.add_comment_btn_gifs)!!.performClick()
        val request = nextStartedActivity()
        // The picker is its own activity, built from the intent the main screen started; that
        // intent is kept to deliver the result later.
        val picker = open<Activity>(request)
        val gifs = picker.findViewById<RecyclerView>(R.id.giphy_list)!!
        assertTrue("trending", showWhen(picker) { gifs.adapter!!.itemCount == 2 })
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would. The assertion then
        // expects only one of the two gifs to match "dan".
        picker.findViewById<EditText>(R.id.giphy_search)!!.apply { setText("dan") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue("found", showWhen(picker) { gifs.adapter!!.itemCount == 1 })
        // Robolectric lays nothing out by itself. Measuring with spec 0, which is UNSPECIFIED,
        // then laying out at 320 by 480, gives the list a child to click.
        gifs.measure(0, 0)
        gifs.layout(0, 0, 320, 480)
        gifs.getChildAt(0)!!.performClick()
        // The picker's result code and intent are handed to the main screen under the request that
        // started it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { main.findViewById<View>(R.id.comment_content_image_container)?.isShown == true })
        // Only comments whose parentId is the post count. Exactly one such comment must exist, and
        // it must carry only the picked gif.
        assertEquals(listOf(listOf(cat)), server.comments.filter { it.parentId == post.id }.map { it.gifs })
    }

    @Test
    fun aGifPickedInTheComposerIsPostedOnTheWall() {
        val party = giphy.add("Party parrot")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Home") })
        main.findViewById<View>(R.id.newpost_fab)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Create Post") })
        main.findViewById<View>(R.id.add_gif_button)!!.performClick()
        val request = nextStartedActivity()
        val picker = open<Activity>(request)
        val gifs = picker.findViewById<RecyclerView>(R.id.giphy_list)!!
        assertTrue(showWhen(picker) { gifs.adapter!!.itemCount > 0 })
        picker.findViewById<EditText>(R.id.giphy_search)!!.apply { setText("parrot") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(showWhen(picker) { gifs.adapter!!.itemCount == 1 })
        gifs.measure(0, 0)
        gifs.layout(0, 0, 320, 480)
        gifs.getChildAt(0)!!.performClick()
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        main.findViewById<EditText>(R.id.newPostText)!!.append("Friday!")
        main.findViewById<View>(R.id.post_button)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Friday!") && !it.contains("Create Post") })
        // single finds the new post by its content and fails if no post or more than one post has
        // it.
        assertEquals(listOf(party), server.posts.single { it.content == "Friday!" }.gifs)
    }
}
