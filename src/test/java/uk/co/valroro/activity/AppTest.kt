/*
 * Base class for the app's Robolectric tests. It starts one StandInServer per test class and
 * points ServerConfig's endpoints at it before the Application is created. Before each test it
 * resets the process lifecycle and installs the manifest's content providers, and it offers the
 * steps a user takes. Screen changes are read through nextStartedActivity, which drives the main
 * looper and polls in 50 ms steps because the server answers on other threads; waitFor, showWhen
 * and settle use the same loop. texts flattens a screen into one " | "-joined string for contains
 * checks, and clickText, tap and pickFromMenu find views by the text they show.
 */
package uk.co.valroro.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ProcessLifecycleOwner
import app.ui.resources.ServerConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pubnub.api.PubNub
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.Member
import stubs.server.StandInServer
import uk.co.valroro.api.MessageServiceInstantiate
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R

/**
 * Where a job's test starts: the app (its own Application, from the manifest) booting from its
 * launcher activity against the stand-in server (one a test class), and what a user does and sees
 * on its screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Shared by every test in a class and by the defaults of signIn and openMainScreen;
         * nothing here resets it between tests, so one test's records remain for the next.
         */
        lateinit var server: StandInServer

        /** Before the Application is created: its component reads the server URL as it starts. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer()
            ServerConfig.SERVER_ENDPOINT_OVERRIDE = server.url.removeSuffix("/") // as the app's own server setting is written
            ServerConfig.PUBNUB_ENDPOINT_OVERRIDE = server.pubnub.url
            ServerConfig.S3_ENDPOINT_OVERRIDE = server.s3.url
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // The endpoint overrides are reset after the server closes, so the next class's
            // startServer sets its own.
            server.close()
            ServerConfig.SERVER_ENDPOINT_OVERRIDE = ""
            ServerConfig.PUBNUB_ENDPOINT_OVERRIDE = ""
            ServerConfig.S3_ENDPOINT_OVERRIDE = ""
        }
    }

    /**
     * The content providers the manifest declares, each created with its manifest entry as Android
     * does when it starts the app's process (Robolectric leaves them out). The process's lifecycle
     * starts afresh: no screen of the last test's app counts as started. The device has its id, as
     * a device has.
     */
    @Before
    fun installContentProviders() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // With both counters at zero and pause and stop marked as sent, the first activity a test
        // starts makes ProcessLifecycleOwner dispatch ON_START and ON_RESUME again, as in a
        // freshly started process; the fields are private, hence the reflection.
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        }
        val application = RuntimeEnvironment.getApplication()
        // GET_PROVIDERS fills providers from the manifest, and GET_META_DATA keeps each entry's
        // meta-data, which create(it) hands to the provider with its ProviderInfo. A manifest
        // without providers leaves the list null, and nothing is created.
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers?.forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
    }

    /** Signs [member] in as the sign-in screen's view model does, and goes to the screen the start opens next. */
    fun signIn(member: Member = server.owner): Intent {
        val first = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // The repository comes from a throwaway start, so the sign-in runs through the app's own
        // network and storage code; blockingFirst waits for the first result.
        val signedIn = first.accountRepository
            .loginWithEmail(member.email, member.password).blockingFirst()
        assertTrue("sign-in failed: $signedIn", signedIn.isSuccess)
        // What the sign-in screen's view model does next: it fetches the member's account.
        assertTrue(first.accountRepository.fetchAccount().blockingFirst().isSuccess)
        // Consumes the screen the first start opened, so the call below returns only what the
        // second start, built after the sign-in, opens.
        nextStartedActivity()
        show(Robolectric.buildActivity(StartupActivity::class.java).setup().get())
        return nextStartedActivity()
    }

    /** The main screen, as the start opens it for the signed-in [member] (the owner unless named) whose profile is finished. */
    fun openMainScreen(member: Member = server.owner): MainActivity {
        // Set on the server's record before sign-in, so the fetched account already counts the
        // profile as finished and the start opens the main screen.
        member.onboardingCompleted = true
        val main = signIn(member)
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // open builds the activity through setup, so it is created, started and resumed before the
        // test looks at it.
        return open(main)
    }

    /** The screen an intent of the app's starts. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The next screen the app starts, once the main looper has run what the server answered. */
    fun nextStartedActivity(): Intent {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // 300 passes of idle and a 50 ms sleep give the app about 15 seconds. The queue is read
        // after each idle, so an intent that is already queued returns on the first pass without
        // sleeping.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            application.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        // The failure message carries the texts of the latest dialog, or null when none was shown.
        throw AssertionError("No screen was started; on screen: " + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { d -> d.window?.decorView?.let { texts(it) } })
    }

    /**
     * Prints one line, such as "[MainActivity] Home | 1", so a test's output records each screen
     * it saw.
     */
    fun show(activity: Activity) = println("[${activity.javaClass.simpleName}] ${texts(activity.window.decorView)}")

    /** Runs the main looper until the screen shows what [shown] looks for (or [seconds] pass), then prints it. */
    fun showWhen(activity: Activity, seconds: Int = 15, shown: (String) -> Boolean): Boolean =
        waitFor(seconds) { shown(texts(activity.window.decorView)) }.also { show(activity) }

    /** Runs the main looper until [done] holds (or [seconds] pass): a loaded machine answers late. */
    fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
        // Runs seconds * 20 passes of about 50 ms each, so the default of 15 gives 300 passes.
        // done is checked right after each idle, so a condition that already holds returns before
        // any sleep. On timeout this returns false rather than throwing, and callers assert on the
        // result.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Runs the main looper until the app has asked the server nothing for half a second, as a user waits for a screen's loads. */
    fun settle() = waitFor { System.currentTimeMillis() - server.lastAnswered > 500 }

    /**
     * Waits until the app has settled and its PubNub client has subscribed to [channel]: the start
     * rebuilds the client once its loads are in (MessageServiceInstantiate), and what is published
     * before the last one subscribes reaches none.
     */
    fun pubNubListens(main: Activity, channel: String): Boolean {
        settle()
        val client = MessageServiceInstantiate()
            .also { (main.application as DiscipleApplication).component.inject(it) }.messagingService2
        // The client keeps its PubNub instance in a private field named pubnub, read by
        // reflection; renaming that field makes this throw NoSuchFieldException.
        val pubnub = client.javaClass.getDeclaredField("pubnub").apply { isAccessible = true }.get(client) as PubNub
        // Polls for up to 15 seconds until the server lists the client's uuid among the channel's
        // subscribers.
        return waitFor { pubnub.configuration.uuid in server.pubnub.subscribers(channel) }
    }

    /** A tap where the screen shows [text]: on the view that shows it or the row that holds it. */
    fun clickText(root: View, text: String) {
        // Searches depth-first in child order and skips hidden views with everything under them.
        // The match is on the whole text, so "Events" does not match "Upcoming events".
        fun find(view: View): View? = if (view.visibility != View.VISIBLE) null
            else if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        // Throws NullPointerException when no visible view shows the text.
        tap(find(root)!!)
    }

    /** A tap on [view]: on it or on the nearest view that holds it and takes taps. */
    fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /** Opens the menu tab of [main] and taps its section [title]. */
    fun openMenuSection(main: Activity, title: String) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.menu)!!.performClick()
        // Waits up to 15 seconds for the section's title to show before tapping it.
        assertTrue(showWhen(main) { it.contains(title) })
        clickText(main.window.decorView, title)
    }

    /** Opens the dot menu [menuButton] and taps [item] in the popup list it shows. */
    fun pickFromMenu(activity: Activity, menuButton: Int, item: String) {
        activity.findViewById<View>(menuButton)!!.performClick()
        // The condition never holds, so this always idles the looper for the full 5 seconds (100
        // passes) to let the popup appear, then prints the screen.
        showWhen(activity, seconds = 5) { false }
        // This is the latest popup shown anywhere in the application, not only in this activity.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        fun find(view: View): ListView? = view as? ListView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        val list = find(popup.contentView)!!
        // Items match by their toString, and the first match wins; an item missing from the list
        // throws NoSuchElementException.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        // performItemClick runs the list's item click listener with the row's position and id, as
        // a tap on the row would.
        list.performItemClick(list, position, list.adapter.getItemId(position))
    }

    /** The texts a view shows, in layout order. */
    fun texts(root: View): String {
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // A hidden view hides its whole subtree, as it does on the screen.
            if (view.visibility != View.VISIBLE) return
            // Blank texts are skipped, so empty labels add no empty " | " parts.
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(root)
        // For a screen showing a "Home" label followed by a badge "1", the result is "Home | 1".
        return texts.joinToString(" | ")
    }
}
