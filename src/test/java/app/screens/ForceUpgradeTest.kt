/*
 * Sets the server's minimum supported Android version higher than the app's own and opens the main
 * screen. After pending main-thread work runs, exactly one UpgradeDialogFragment is expected, so
 * the check must not stack dialogs.
 */
package app.screens

import android.os.Looper
import app.dialog.UpgradeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uk.co.valroro.activity.AppTest

/** The force-upgrade check that each screen past the start runs as it resumes. */
class ForceUpgradeTest : AppTest() {
    @Test
    fun anAppOlderThanTheCommunitySupportsShowsOneUpdateDialogOnTheMainScreen() {
        server.minSupportedAndroidVersion = "9999.0"
        val main = openMainScreen()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is UpgradeDialogFragment })
    }
}
