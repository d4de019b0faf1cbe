/*
 * The tests add albums and tracks to the test server, open the Music section and an album, and
 * start a track in the player screen. Robolectric neither creates nor binds the player service, so
 * playerService builds it and registers its binder for the service's intent. It has to run before
 * the player screen opens so that the screen's bind gets that binder. notification() reads the
 * service's posted notification back as text plus the state of its play button, and the tests
 * compare it with screen and service state.
 */
package uk.co.valroro.domain.music

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.injection3.SubscriptionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.addAlbum
import stubs.server.addTrack
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.music.player.MusicPlayerActivity
import uk.co.valroro.domain.music.player.service.MediaPlayerService3

/** Music, reached from the menu's Music section: the albums, an album's tracks, the player. */
@Config(qualifiers = "h2000dp")
class MusicTest : AppTest() {
    private fun openMusic(): MainActivity {
        val main = openMainScreen()
        openMenuSection(main, "Music")
        return main
    }

    /**
     * The player service, as Android creates it for the screen that binds it (Robolectric leaves
     * that out), on a device that plays the tracks the stand-in serves.
     */
    private fun playerService(): MediaPlayerService3 {
        // Every data source reports a 180,000 ms duration and no preparation delay, so each track
        // prepares and plays.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(180_000, 0) }
        val application = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MediaPlayerService3::class.java).create().get()
        // Any bind to an intent for this service gets this service's own binder.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(Intent(application, MediaPlayerService3::class.java),
            ComponentName(application, MediaPlayerService3::class.java), service.onBind(Intent()))
        return service
    }

    @Test
    fun aTrackOfAnAlbumPlaysInThePlayerAndPausesAndGoesOn() {
        // "exclusive" albums are listed in the section and "single" ones are not, as the next
        // assertion checks.
        val live = server.addAlbum("Live at Leeds", "exclusive", "(c) The Band")
        server.addTrack(live, "Opening song", 95)
        server.addTrack(live, "Closing song", 65)
        server.addAlbum("Demos", "exclusive")
        server.addAlbum("First single", "single")

        val main = openMusic()
        assertTrue(showWhen(main) { it.contains("Live at Leeds") && it.contains("Demos") && !it.contains("First single") })
        clickText(main.window.decorView, "Live at Leeds")
        // Track lengths are given in seconds: 95 shows as "01:35", 65 as "01:05", and the 160
        // seconds in all show as "2 minutes".
        assertTrue(showWhen(main) { it.contains("2 songs") && it.contains("2 minutes") && it.contains("Opening song | 01:35") && it.contains("Closing song | 01:05") })
        clickText(main.window.decorView, "Opening song")

        val service = playerService()
        val player = open<MusicPlayerActivity>(nextStartedActivity())
        // Opening the player starts the service as well as binding it.
        assertEquals(MediaPlayerService3::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component?.className)
        assertTrue(showWhen(player) { it.contains("Opening song") && it.contains("Live at Leeds") && service.isPlaying() })

        // While a track plays, the notification shows its number and name, the album and a pause
        // button.
        assertTrue(showWhen(player) { notification() == "1. Opening song | Live at Leeds | pause" })

        player.findViewById<View>(R.id.music_playpause)!!.performClick()
        assertTrue(showWhen(player) { !service.isPlaying() && notification() == "1. Opening song | Live at Leeds | play" })
        // Fast forward moves to the album's next track, which plays at once.
        player.findViewById<View>(R.id.music_ffwd)!!.performClick()
        assertTrue(showWhen(player) { it.contains("Closing song") && service.isPlaying() && notification() == "2. Closing song | Live at Leeds | pause" })
    }

    /**
     * Unplugged headphones pause the track and the media keys play it on; the notification's close
     * stops it for good, and the player, once closed, is no longer bound to the service.
     */
    @Test
    fun headphonesAndMediaKeysPauseAndPlayTheCloseStopsAndAClosedPlayerLetsTheServiceGo() {
        server.addTrack(server.addAlbum("Live at Leeds", "exclusive"), "Opening song", 95)
        val main = openMusic()
        assertTrue(showWhen(main) { it.contains("Live at Leeds") })
        clickText(main.window.decorView, "Live at Leeds")
        assertTrue(showWhen(main) { it.contains("Opening song | 01:35") })
        clickText(main.window.decorView, "Opening song")
        val service = playerService()
        // The screen is built here, not opened through open, so the test keeps the controller it
        // needs to pause, stop and destroy it later.
        val screen = Robolectric.buildActivity(MusicPlayerActivity::class.java, nextStartedActivity()).setup()
        assertTrue(showWhen(screen.get()) { service.isPlaying() })

        val application = RuntimeEnvironment.getApplication()
        // Audio becoming noisy, as when headphones are unplugged, must pause playback.
        application.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertTrue(showWhen(screen.get()) { !service.isPlaying() && notification() == "1. Opening song | Live at Leeds | play" })
        // A media button intent carrying a play key-up event, aimed at the app's own package, must
        // resume playback.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(application.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)))
        assertTrue(showWhen(screen.get()) { service.isPlaying() })

        // The notification's close button, as Android hands it to the service.
        service.onStartCommand(Intent(application, MediaPlayerService3::class.java).setAction("close"), 0, 1)
        // The condition must hold at no point in the wait, so playback and the notification have
        // to be gone when onStartCommand returns and must stay gone.
        assertFalse(waitFor(3) { service.isPlaying() || notification() != null })

        screen.pause().stop().destroy()
        // After destroy, no service connection declared inside MusicPlayerActivity may still be
        // bound.
        assertFalse(shadowOf(application).boundServiceConnections.any { it.javaClass.enclosingClass == MusicPlayerActivity::class.java })
    }

    /** A premium album offers an unpaid member the subscription, and the offer stays on screen through a turn of the screen. */
    @Test
    fun aPremiumAlbumOffersTheSubscriptionAndTheOfferOutlivesATurnOfTheScreen() {
        server.addAlbum("Vault sessions", "exclusive").premiumOnly = true
        // With onboarding done, signing in opens the main screen directly.
        server.owner.onboardingCompleted = true
        // The screen is built with its controller so that it can be recreated later.
        val screen = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup()
        openMenuSection(screen.get(), "Music")
        assertTrue(showWhen(screen.get()) { it.contains("Vault sessions") })
        clickText(screen.get().window.decorView, "Vault sessions")
        assertTrue(showWhen(screen.get()) { screen.get().supportFragmentManager.findFragmentByTag("NO_SUB") is SubscriptionDialog })
        // Recreating the screen acts like a turn of the screen; the dialog must come back under
        // the same tag.
        screen.recreate()
        assertTrue(showWhen(screen.get()) { screen.get().supportFragmentManager.findFragmentByTag("NO_SUB") is SubscriptionDialog })
    }

    /** The player's notification as it shows: its track and album, and the play or pause button. */
    private fun notification(): String? {
        val application = RuntimeEnvironment.getApplication()
        // The result is null when no notification with this id has been posted, which the close
        // test relies on.
        val posted = shadowOf(application.getSystemService(NotificationManager::class.java)).getNotification(650) ?: return null
        // The expanded layout is inflated into a new parent so that its texts and icon can be
        // read.
        val view = posted.bigContentView.apply(application, FrameLayout(application))
        // The drawable's source resource tells the play and pause icons apart; any other icon
        // gives "none".
        val button = when (shadowOf(view.findViewById<ImageView>(R.id.notification_play)!!.drawable).createdFromResId) {
            R.drawable.ic_play_music -> "play"
            R.drawable.ic_pause_music -> "pause"
            else -> "none"
        }
        return texts(view) + " | " + button
    }

}
