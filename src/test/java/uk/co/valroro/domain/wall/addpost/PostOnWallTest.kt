/*
 * Drives the composer and the wall through real views under Robolectric and checks each result
 * twice: in the text the screen shows and in the posts the test server stores. openComposer and
 * type set up every composer test. wallTop scrolls the wall's list back to its first item before
 * each look, so a new post at the head is in view. clickPopupItem reaches the dot menu, whose list
 * it searches for among the root views of every window in the process rather than in the
 * activity's own view tree.
 */
package uk.co.valroro.domain.wall.addpost

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.s3.S3Object
import stubs.server.PUBNUB_PREFIX
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/**
 * Writing and editing posts: the home wall's new-post button opens the composer, whose Post button
 * in the action bar sends the post; a post's dot menu opens it again to edit the post.
 */
class PostOnWallTest : AppTest() {
    /**
     * Asserts that Home shows before tapping the new-post button, so the tap lands on a loaded
     * home screen, then that Create Post shows, so callers always start with the composer open.
     */
    private fun openComposer(): MainActivity {
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Home") })
        main.findViewById<View>(R.id.newpost_fab)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Create Post") })
        return main
    }

    /** What the wall shows from its top, where a member looks for a new post. */
    private fun wallTop(main: MainActivity, shown: (String) -> Boolean) = showWhen(main) {
        // Scrolls on every check, not once, so a post added while waiting still comes into view;
        // when the list is not on screen the safe call skips the scroll and the check runs on the
        // text alone.
        main.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
        shown(it)
    }

    /**
     * Appends one character at a time, so a text watcher on the field sees each one: "ab" gives
     * two appends, "a" then "b". It adds to what the field already holds and never clears it.
     */
    private fun type(main: MainActivity, text: String) = main.findViewById<EditText>(R.id.newPostText)!!.run { text.forEach { append(it.toString()) } }

    @Test
    fun aMemberWritesATextPostAndAnEmptyOneIsRefused() {
        val main = openComposer()
        val post = main.findViewById<View>(R.id.post_button)!!
        // Three spaces: text that is only blank must leave Post disabled.
        type(main, "   ")
        assertFalse(post.isEnabled)
        val stored = server.posts.size
        // performClick calls the click listener even on a disabled view, so this checks that the
        // app's own handler refuses blank text, not just the button state.
        post.performClick()
        // Neither a failure message nor the composer closing may appear within the five seconds;
        // the count check below confirms that nothing reached the server.
        assertFalse(showWhen(main, seconds = 5) { it.contains("could not be sent") || !it.contains("Create Post") })
        assertEquals(stored, server.posts.size)

        // Clears the spaces first, since type appends to what is there.
        main.findViewById<EditText>(R.id.newPostText)!!.setText("")
        type(main, "Hello wall")
        assertTrue(post.isEnabled)
        post.performClick()
        assertTrue(wallTop(main) { it.contains("Hello wall") && !it.contains("Create Post") })
        // single also proves that the post was stored exactly once.
        val hello = server.posts.single { it.content == "Hello wall" }
        // Compared as one pair, so a failure shows both the author and the wall.
        assertEquals(server.owner to "artist", hello.author to hello.wall)
    }

    @Test
    fun aLinkPostShowsThePreviewOfTheLinkedPage() {
        // The linked page is served from the test S3 store; its og:title "Launch night", not its
        // title tag "Launch", is what the preview and the stored link must carry.
        server.s3.objects["community-site/launch.html"] = S3Object("text/html", ("<html><head><title>Launch</title>" +
            "<meta property=\"og:title\" content=\"Launch night\"><meta property=\"og:description\" content=\"Doors at eight\">" +
            "</head><body>Launch night</body></html>").toByteArray())
        val link = server.s3.url + "/community-site/launch.html"
        val main = openComposer()
        // Checked before typing, so the app already listens on the channel when the preview is
        // sent.
        assertTrue(pubNubListens(main, PUBNUB_PREFIX + "control_v2")) // the preview comes over PubNub
        type(main, "Come along $link ")
        // The preview line joins the og:title and the host of server.s3.url, here 127.0.0.1.
        assertTrue(showWhen(main) { it.contains("Launch night | 127.0.0.1") })
        main.findViewById<View>(R.id.post_button)!!.performClick()
        assertTrue(wallTop(main) { it.contains("Come along") && it.contains("Launch night") && !it.contains("Create Post") })
        val stored = server.posts.single { it.content.startsWith("Come along") }.link!!
        assertEquals(link to "Launch night", stored.url to stored.title)
    }

    @Test
    fun thePostSettingsMakeAPostForSubscribersOnly() {
        val main = openComposer()
        main.findViewById<View>(R.id.advanced_options_button)!!.performClick()
        showWhen(main) { ShadowDialog.getLatestDialog() != null }
        val settings = ShadowDialog.getLatestDialog()!!
        // performClick toggles the switch, so it must start off for the post to end up
        // subscriber-only.
        settings.findViewById<Switch>(R.id.post_settings_exclusive_switch)!!.performClick()
        // Saved before typing; the subscriberOnly flag on the stored post shows the setting
        // reached the send.
        settings.findViewById<View>(R.id.save_button)!!.performClick()
        type(main, "For subscribers")
        main.findViewById<View>(R.id.post_button)!!.performClick()
        assertTrue(wallTop(main) { it.contains("For subscribers") && !it.contains("Create Post") })
        assertTrue(server.posts.single { it.content == "For subscribers" }.subscriberOnly)
    }

    @Test
    fun aMemberEditsTheirPostFromItsDotMenu() {
        // Stored before the screen opens, so the post is on the wall from the first load and its
        // dot menu is the only one.
        server.addPost(server.owner, "artist", "First draft")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("First draft") })
        main.findViewById<View>(R.id.wall_three_dots_menu)!!.performClick()
        clickPopupItem("Edit post")
        // The composer reopens in edit mode with the old text already in the field.
        assertTrue(showWhen(main) { it.contains("Editing Post | Save") && it.contains("First draft") })
        // setText replaces the old text, where type would append to it.
        main.findViewById<EditText>(R.id.newPostText)!!.setText("Second draft")
        // Edit mode saves through profile_save_button, not post_button.
        main.findViewById<View>(R.id.profile_save_button)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Second draft (Edited)") && !it.contains("Editing Post") })
        assertTrue(server.posts.single { it.content == "Second draft" }.edited)
    }

    /** A tap on the item of the popup menu that is open (the dot menu), once it shows. */
    private fun clickPopupItem(label: String) {
        // Collects every ListView under a view, depth first; a view that is neither a ListView nor
        // a ViewGroup gives none.
        fun lists(view: View): List<ListView> =
            if (view is ListView) listOf(view) else (view as? ViewGroup)?.children?.flatMap { lists(it) }?.toList().orEmpty()
        // WindowManagerGlobal is hidden Android API, so it is reached by reflection; its mViews
        // field holds the root view of every window the process has added, popups included.
        val windows = Class.forName("android.view.WindowManagerGlobal")
        val global = windows.getMethod("getInstance").invoke(null)
        val views = windows.getDeclaredField("mViews").apply { isAccessible = true }
        // Up to 300 rounds with a 50 ms sleep each, so the search gives up after at least 15
        // seconds.
        repeat(300) {
            // Idles first, so the popup opened by the earlier click is laid out and its adapter
            // filled before the search.
            shadowOf(Looper.getMainLooper()).idle()
            // mViews is read again each round because the windows change; a list matches when one
            // of its items' toString equals the label.
            val list = (views.get(global) as List<*>).flatMap { lists(it as View) }
                .firstOrNull { list -> (0 until list.adapter.count).any { list.adapter.getItem(it).toString() == label } }
            if (list != null) {
                val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
                // Goes to the list's item-click listener as a tap would; getChildAt(position)
                // assumes the rows start at the first item, as they do in a short menu.
                list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
                return
            }
            Thread.sleep(50)
        }
        throw AssertionError("No menu shows $label")
    }
}
