/*
 * Signs the owner in with a finished profile, then starts the app again with a post's web link in
 * a VIEW intent. It checks that the start hands the link to the main screen, which shows the post
 * and its comment box.
 */
package uk.co.valroro.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.addPost
import uk.co.valroro.dadaf.R

/** A community link opened on the device: the start hands it to the main screen, which opens its screen. */
class DeepLinkTest : AppTest() {
    @Test
    fun aLinkToAPostOpensThePostOnTheMainScreen() {
        val post = server.addPost(server.owner, "artist", "Tickets on sale at noon")
        // The main screen opened here goes unused; the sign-in it performs is what lets the second
        // start open the main screen.
        openMainScreen()
        Robolectric.buildActivity(StartupActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example.com/posts/${post.id}"))).setup()
        val main = nextStartedActivity()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        val activity = open<MainActivity>(main)
        // The post opens with its comments and the commenting bar.
        assertTrue(showWhen(activity) { it.contains("Tickets on sale at noon") && activity.findViewById<View>(R.id.add_comment_comment_text)?.isShown == true })
    }
}
