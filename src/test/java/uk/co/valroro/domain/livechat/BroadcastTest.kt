package uk.co.valroro.domain.livechat

import android.app.Activity
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import java.net.URL
import java.time.Duration
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.push.PlayServicesStandIn
import stubs.server.PUBNUB_PREFIX
import stubs.server.liveStreams
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/**
 * The owner broadcasts from the composer's Go live button: standby (PATCH), live (PUT: the Bambuser stand-in streams
 * nothing but reports the broadcast's id), then the end, each told to the viewers on the control channel.
 */
@Config(qualifiers = "h2000dp", shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class])
class BroadcastTest : AppTest() {
    @Test
    fun theOwnerGoesLiveOnceNobodyElseIsOnTheLiveStreamChannelAndEndsTheStream() {
        // The app first asks PubNub who is on the live-stream channel (here-now): while another device is there, no stream starts.
        presence("heartbeat") // as PubNub's client tells that it is on a channel
        // This tap happens while the other device is on the channel.
        val main = goLive()
        // The latest dialog may not exist yet, so a missing one gives an empty list of texts and
        // the wait goes on.
        assertTrue(hereNow(main) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }.orEmpty()
            .contains("There is currently another user streaming or about to stream") })
        // No activity was started, so the broadcast screen did not open.
        assertNull(shadowOf(main.application).nextStartedActivity)
        assertTrue(server.liveStreams.isEmpty())
        // The other device leaves before the dialog is dismissed, so the next tap's here-now finds
        // nobody.
        presence("leave")
        ShadowDialog.getLatestDialog()!!.dismiss()

        // Nobody else streams now, so it opens the broadcast screen.
        main.findViewById<View>(R.id.go_live_button)!!.performClick()
        // peek leaves the intent in place for nextStartedActivity on the next line.
        assertTrue(hereNow(main) { shadowOf(main.application).peekNextStartedActivity() != null })
        // The new broadcast activity is also given a network that reaches the internet.
        val broadcast = open<ArtistBroadcastActivity2>(nextStartedActivity()).also { online(it) }
        // Robolectric records the permission request without showing it, so the result is fed back
        // with every asked permission granted.
        val asked = shadowOf(broadcast).lastRequestedPermission
        broadcast.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The stream is created (POST /api/v2/livestreams) and the broadcaster's uplink test passes.
        assertTrue(showWhen(broadcast) { broadcast.getBroadcaster() != null && broadcast.supportFragmentManager.findFragmentByTag("bandwidth") == null })
        // single asserts that exactly one stream was created.
        val stream = server.liveStreams.single()
        assertEquals(server.owner, stream.owner)

        broadcast.findViewById<View>(R.id.camera_standby_button)!!.performClick()
        answerDialog()
        assertTrue(showWhen(broadcast) { stream.state == "standby" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the go-live button waits five seconds
        broadcast.findViewById<View>(R.id.camera_live_button)!!.performClick()
        answerDialog()
        assertTrue(showWhen(broadcast) { stream.state == "live" && stream.broadcastId != null })
        assertTrue(control().contains("BeginStream"))

        broadcast.findViewById<View>(R.id.camera_stop_button)!!.performClick()
        answerDialog()
        assertTrue(showWhen(broadcast) { control().contains("FinishedStream") })
        // Once the stream has ended, the stop button is gone.
        assertEquals(View.GONE, broadcast.findViewById<View>(R.id.camera_stop_button)!!.visibility)
    }

    private fun presence(call: String) = URL(server.pubnub.url + "/v2/presence/sub-key/${server.pubnub.subscribeKey}/channel/" +
        "${PUBNUB_PREFIX}livestream/$call?uuid=another-broadcaster&heartbeat=300").readText()

    /** The composer of the home wall, and its Go live button tapped. */
    private fun goLive(): MainActivity {
        // The network gets its internet capability before the Go live tap.
        val main = openMainScreen().also { online(it) }
        assertTrue(showWhen(main) { it.contains("Home") })
        main.findViewById<View>(R.id.newpost_fab)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Create Post") })
        main.findViewById<View>(R.id.go_live_button)!!.performClick()
        return main
    }

    /** Waits up to 30 s for PubNub's here-now answer, which a loaded machine gives later than a screen's load. */
    private fun hereNow(main: MainActivity, shown: (String) -> Boolean) = showWhen(main, seconds = 30, shown = shown)

    /** The device's network reaches the internet, as a phone that broadcasts does (Robolectric's has no capabilities). */
    private fun online(screen: Activity) {
        val connectivity = screen.getSystemService(ConnectivityManager::class.java)!!
        // The capability is set on the active network, which is the one the app reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** A tap on the confirming button of the dialog on screen. */
    private fun answerDialog() = ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.actionButton)!!.performClick()

    /**
     * The actions published on the control channel, in order, each read from its payload's
     * "action" field.
     */
    private fun control() = server.pubnub.published.filter { it.channel == PUBNUB_PREFIX + "control_v2" }
        .map { it.payload.asJsonObject["action"].asString }
}
