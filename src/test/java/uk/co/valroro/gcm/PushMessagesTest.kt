/*
 * Calls GcmReceiverNew directly with intents shaped like a push delivery, so no push service runs.
 * Results are read from the test server, the screen and Robolectric's shadow NotificationManager.
 * Where a message goes depends on whether MainActivity is in front: the background test pauses and
 * stops the activity before pushing, while the foreground test waits for Home first.
 */
package uk.co.valroro.gcm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.push.PlayServicesStandIn
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity

/**
 * Push messages: the device registers its token with the server as the main screen opens; a message
 * goes to the screen while the app is shown, or to a system notification that opens its screen
 * while the app is in the background. The push service is stood in for (PlayServicesStandIn,
 * FirebaseMessagingStandIn) and hands the receiver its messages.
 */
@Config(qualifiers = "h2000dp", shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class])
class PushMessagesTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    /** A message as the push service hands it to the app: its text and the path it opens. */
    private fun push(message: String?, path: String) {
        // "data" carries the path as a JSON string; "message" is left out entirely, not set empty,
        // when it is null.
        GcmReceiverNew().onReceive(context, Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("data", """{"path":"$path"}""").apply { message?.let { putExtra("message", it) } })
        // Idles the main looper, so anything the receiver posted there has run before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDeviceRegistersItsTokenAsTheMainScreenOpens() {
        val main = openMainScreen()
        // Waits for the server to hold a token instead of checking at once, since registration
        // follows the screen opening.
        assertTrue(showWhen(main) { server.deviceTokens.isNotEmpty() })
        val device = server.deviceTokens.single()
        // Compared as one list, so a failure shows all three fields; the token must be
        // FirebaseMessagingStandIn.TOKEN.
        assertEquals(listOf(server.owner, "device-1", FirebaseMessagingStandIn.TOKEN),
            listOf(device.member, device.registrationId, device.token))
    }

    @Test
    fun aMessageWhileTheAppIsShownGoesToTheScreenAndOpensItsPost() {
        val post = server.addPost(server.owner, "fans", "My holiday photos")
        val main = openMainScreen()
        // Waiting for Home makes sure the app is in front before the push, which sends the message
        // down the on-screen path.
        assertTrue(showWhen(main) { it.contains("Home") })

        // The path /posts/<id> names the post the message opens, built from the id of the stored
        // post.
        push("Ann liked your post", "/posts/${post.id}")
        assertTrue(showWhen(main) { it.contains("Ann liked your post") })
        clickText(main.window.decorView, "Ann liked your post")
        assertTrue(showWhen(main) { it.contains("My holiday photos") })
    }

    /** A message with no text posts nothing; one with text posts a notification that opens its post. */
    @Test
    fun aMessageInTheBackgroundPostsANotificationThatOpensItsPost() {
        val post = server.addPost(server.owner, "fans", "My holiday photos")
        server.owner.onboardingCompleted = true
        // Built with Robolectric's activity controller rather than openMainScreen, so the test
        // keeps the controller and can pause and stop the activity below.
        val shown = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup()
        assertTrue(showWhen(shown.get()) { it.contains("Home") })
        // Pausing and stopping puts the app in the background, which routes the next pushes to
        // notifications.
        shown.pause().stop()
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Without message text the receiver posts nothing, so the count stays 0.
        push(null, "/posts/${post.id}")
        assertEquals(0, notifications.size())
        push("Bob commented on your post", "/posts/${post.id}")
        // single also checks that the blank message left nothing behind.
        val notification = notifications.allNotifications.single()
        // "android.text" is the key of Notification.EXTRA_TEXT, where the notification's body text
        // is kept.
        assertEquals("Bob commented on your post", notification.extras.getCharSequence("android.text").toString())

        // Opens whatever activity the notification's intent names; that activity then starts
        // MainActivity, which the next line opens and checks for the post.
        open<android.app.Activity>(shadowOf(notification.contentIntent).savedIntent)
        val main = open<MainActivity>(nextStartedActivity())
        assertTrue(showWhen(main) { it.contains("My holiday photos") })
    }
}
