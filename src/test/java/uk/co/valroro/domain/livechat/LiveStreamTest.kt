package uk.co.valroro.domain.livechat

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.push.PlayServicesStandIn
import stubs.server.PUBNUB_PREFIX
import stubs.server.addLiveStream
import stubs.server.addMember
import stubs.server.chatSessions
import stubs.server.tellStream
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/** The menu's Live section: the stream a manager broadcasts, as a member watches it and joins its chat. */
@Config(qualifiers = "h2000dp", shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class])
class LiveStreamTest : AppTest() {
    @Test
    fun aMemberWatchesTheLiveStreamAndJoinsItsChat() {
        val bea = server.addMember("Bea Band", role = "artist")
        val stream = server.addLiveStream(bea)
        val control = PUBNUB_PREFIX + "control_v2"
        val earlierApps = server.pubnub.subscribers(control)

        val main = openLive()
        repeat(100) { if ((server.pubnub.subscribers(control) - earlierApps).isEmpty()) Thread.sleep(50) }
        server.tellStream(stream, "Streaming")
        assertTrue(showWhen(main) { !it.contains("There is no live stream right now.") && inputShown(main) })
        assertEquals(listOf(server.owner), server.chatSessions.map { it.member })
        assertFalse(main.findViewById<View>(R.id.btn_send_layout)!!.isEnabled) // an empty message is not sent
    }

    private fun openLive(): MainActivity {
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Live") })
        clickText(main.window.decorView, "Live")
        assertTrue(showWhen(main) { it.contains("There is no live stream right now.") })
        return main
    }

    private fun chat(main: MainActivity) = main.findViewById<View>(R.id.live_chat_view)?.let { texts(it) } ?: ""

    private fun inputShown(main: MainActivity) = main.findViewById<View>(R.id.fm_chat_content)?.isShown == true
}
