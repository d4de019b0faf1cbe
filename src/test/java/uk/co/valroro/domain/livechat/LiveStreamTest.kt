/*
 * Checks the menu's Live section as a member watches a stream and chats under it. A test registers
 * a stream on the stub server and opens Live, where no stream is shown yet. It waits through
 * pubNubListens until the app listens on the control channel, then has the server tell the
 * stream's Streaming action. The chat input must show, a chat session for the viewer must appear
 * on the server, and a sent message must show in the chat and be stored on the stream.
 * finishStreams ends every stream after each test.
 */
package uk.co.valroro.domain.livechat

import android.view.View
import android.widget.EditText
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.push.PlayServicesStandIn
import stubs.server.Member
import stubs.server.PUBNUB_PREFIX
import stubs.server.addLiveStream
import stubs.server.addMember
import stubs.server.chatSessions
import stubs.server.liveStreams
import stubs.server.tellStream
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/** The menu's Live section: the stream a manager broadcasts, as a member watches it (from a first start too) and joins its chat, where their message shows. */
@Config(qualifiers = "h2000dp", shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a chat row's spans read the typeface of the paint it is drawn with: the legacy Paint's copy drops it
class LiveStreamTest : AppTest() {
    @Test
    fun aMemberWatchesTheLiveStreamAndChats() {
        // A member with the artist role broadcasts, and addLiveStream makes them the stream's
        // owner.
        val bea = server.addMember("Bea Band", role = "artist")
        val stream = server.addLiveStream(bea)

        val main = openLive()
        // Streaming is told only once the app listens, so that the action cannot be missed.
        assertTrue(pubNubListens(main, PUBNUB_PREFIX + "control_v2"))
        server.tellStream(stream, "Streaming")
        // The empty-state text goes and the chat input shows.
        assertTrue(showWhen(main) { !it.contains("There is no live stream right now.") && inputShown(main) })
        assertFalse(texts(main.window.decorView).contains("The live stream has finished.")) // it plays
        settle() // the stream's source is in and the player has loaded it
        assertFalse(texts(main.window.decorView).contains("Buffering…")) // the stream shows
        // Exactly one chat session for the owner must exist, which also rules out a second
        // request.
        assertTrue(waitFor { server.chatSessions.count { it.member == server.owner } == 1 }) // asked for as the stream opens
        // Send stays disabled while the message field is empty.
        assertFalse(main.findViewById<View>(R.id.btn_send_layout)!!.isEnabled) // an empty message is not sent

        main.findViewById<EditText>(R.id.fm_chat_content)!!.setText("Hello from the front row")
        main.findViewById<View>(R.id.btn_send_layout)!!.performClick()
        assertTrue(showWhen(main) { chat(main).contains("Community Owner Hello from the front row") })
        // Only this message is stored, with the owner as its author.
        assertEquals(listOf(server.owner to "Hello from the front row"), stream.messages.map { it.author to it.content })
    }

    /** A plain member's first start: their PubNub client takes the configuration's keys, so the stream going live reaches them. */
    @Test
    fun aPlainMembersFirstStartSeesTheStreamGoLive() {
        val stream = server.addLiveStream(server.addMember("Bea Band", role = "artist"))
        // The viewer is a new plain member, not the owner.
        val main = openLive(server.addMember("Cal Fan"))
        assertTrue(pubNubListens(main, PUBNUB_PREFIX + "control_v2"))
        server.tellStream(stream, "Streaming")
        assertTrue(showWhen(main) { !it.contains("There is no live stream right now.") && inputShown(main) })
    }

    /** A member who comes while the stream is on joins its chat: the server tells Streaming again while it is on. */
    @Test
    fun aMemberWhoOpensTheStreamAfterItWentLiveChats() {
        val stream = server.addLiveStream(server.addMember("Gus Drummer", role = "artist"))
        server.tellStream(stream, "Streaming") // before the member's app listens
        val tom = server.addMember("Tom Fanfare")
        // openLive is not used, because it waits for the no-stream text, which never shows while
        // the stream is already on.
        val main = openMainScreen(tom)
        openMenuSection(main, "Live")
        assertTrue(showWhen(main) { inputShown(main) })
        // Here any session is enough, since the test checks only that one was opened.
        assertTrue(waitFor { server.chatSessions.any { it.member == tom } })

        main.findViewById<EditText>(R.id.fm_chat_content)!!.setText("Greetings from row twelve")
        main.findViewById<View>(R.id.btn_send_layout)!!.performClick()
        assertTrue(showWhen(main) { chat(main).contains("Tom Fanfare Greetings from row twelve") })
        assertEquals(listOf(tom to "Greetings from row twelve"), stream.messages.map { it.author to it.content })
    }

    /** Each test's streams end with it, so that the next test's app finds none on. */
    @After
    fun finishStreams() = server.liveStreams.forEach { server.tellStream(it, "FinishedStream") }

    /**
     * Defaults to the owner, and waits for the empty state so that every test starts from no
     * stream shown.
     */
    private fun openLive(member: Member = server.owner): MainActivity {
        val main = openMainScreen(member)
        openMenuSection(main, "Live")
        assertTrue(showWhen(main) { it.contains("There is no live stream right now.") })
        return main
    }

    /**
     * An empty string when the chat view is absent, so contains checks fail instead of throwing.
     */
    private fun chat(main: MainActivity) = main.findViewById<View>(R.id.live_chat_view)?.let { texts(it) } ?: ""

    /**
     * False when the input is absent or hidden.
     */
    private fun inputShown(main: MainActivity) = main.findViewById<View>(R.id.fm_chat_content)?.isShown == true
}
