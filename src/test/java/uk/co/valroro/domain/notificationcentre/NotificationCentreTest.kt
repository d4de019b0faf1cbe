/*
 * Checks the notifications tab against activity that another member creates through the test
 * server's HTTP API, as that member's own app would. asMember signs in through api/v1/sessions and
 * sends the returned secret pair as headers through send, which fails the test on any reply other
 * than 200. The badge is read from the tab's count view. Its first value arrives with the main
 * screen, and later values come from counts published on the owner's updates channel, so the
 * listener must be confirmed before new activity is sent.
 */
package uk.co.valroro.domain.notificationcentre

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.server.Member
import stubs.server.PUBNUB_PREFIX
import stubs.server.addPost
import stubs.server.updatesChannel
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/**
 * The notification centre (the notifications tab): what other members do to the owner's posts
 * shows there, the tab's badge counts it, and an item opens the post.
 */
@Config(qualifiers = "h2000dp")
class NotificationCentreTest : AppTest() {
    /** What another member's app does: [member] signs in, then sends [body] to [path]. */
    private fun asMember(member: Member, method: String, path: String, body: String = "{}") {
        // The sign-in reply holds authentication_token with secret_id and secret, and both are
        // needed on every later call.
        val token = JsonParser.parseString(send("POST", "api/v1/sessions", """{"email":"${member.email}","password":"${member.password}"}"""))
            .asJsonObject["authentication_token"].asJsonObject
        send(method, path, body, "X-Secret-Id" to token["secret_id"].asString, "X-Secret" to token["secret"].asString)
    }

    /**
     * Makes a blocking call to the test server. A body is always written, {} for a like, because
     * doOutput is set.
     */
    private fun send(method: String, path: String, body: String, vararg headers: Pair<String, String>): String =
        (URL(server.url + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            headers.forEach { (name, value) -> setRequestProperty(name, value) }
            outputStream.use { it.write(body.toByteArray()) }
            // Checking the code here makes a refused call fail at the step that sent it, rather
            // than later at a missing notification.
            assertEquals(200, responseCode)
            inputStream.bufferedReader().readText()
        }

    @Test
    fun anotherMembersLikeAndCommentShowThereAndOpenThePost() {
        val post = server.addPost(server.owner, "fans", "My holiday photos")
        // Ann is added directly to the server's members so that she can sign in. Her id comes from
        // the server's counter.
        val ann = Member(server.nextId(), "ann@community.test", "ann-password", "Ann", "user", server.now()).also { server.members += it }
        asMember(ann, "POST", "api/v1/posts/${post.id}/like")
        asMember(ann, "POST", "api/v1/posts/${post.id}/comments", """{"content":"Lovely"}""")

        val main = openMainScreen()
        val tab = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.notifications)!!
        // One like and one comment give a starting count of 2.
        assertTrue(showWhen(main) { tab.findViewById<TextView>(R.id.tv_messages_count)?.text == "2" })
        // The counts the server publishes on the owner's updates channel move the badge: up with a new activity, down once all are seen.
        assertTrue(pubNubListens(main, PUBNUB_PREFIX + updatesChannel(server.owner)))
        // This is sent only after the listener is confirmed, so the count of 3 must come from the
        // published update.
        asMember(ann, "POST", "api/v1/posts/${post.id}/comments", """{"content":"So sunny"}""")
        assertTrue(showWhen(main) { tab.findViewById<TextView>(R.id.tv_messages_count)?.text == "3" })
        tab.performClick()
        // Newest first: the comment is listed above the like.
        assertTrue(showWhen(main) { it.contains("Ann commented on your post | now | Ann liked your post | now") })
        clickText(main.window.decorView, "Ann liked your post")
        // Opening one item marks every one of the owner's activities as seen on the server, not
        // only the item tapped.
        assertTrue(showWhen(main) { it.contains("My holiday photos") && server.owner.activities.all { activity -> activity.seen } })
        // The count falls to 0 and the badge hides once everything is seen.
        assertTrue(waitFor { tab.findViewById<TextView>(R.id.tv_messages_count)?.text == "0" && !tab.findViewById<View>(R.id.badge)!!.isShown })
    }

    /** With nothing new, the tab shows no badge and the centre says there is nothing yet. */
    @Test
    fun withNoActivityTheBadgeStaysHiddenAndTheCentreSaysSo() {
        // With no activities on the server before the screen opens, the starting count is zero.
        server.owner.activities.clear()
        val main = openMainScreen()
        val tab = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.notifications)!!
        tab.performClick()
        assertTrue(showWhen(main) { it.contains("No notifications yet") })
        assertFalse(tab.findViewById<View>(R.id.badge)!!.isShown)
    }
}
