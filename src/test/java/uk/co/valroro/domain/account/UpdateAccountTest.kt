/*
 * Drives the onboarding profile screen through opting out of one mailing list and picking an
 * avatar from the device. Each test clears the owner's onboarding flag so the start opens
 * UpdateAccountActivity. save taps done and consumes the main screen's intent, leaving the
 * server's records to be checked.
 */
package uk.co.valroro.domain.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.CheckBox
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.MailingList
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.wall.addpost.DeviceMedia

/** The profile a member finishes before the main screen: their avatar and the mailing lists they opt out of. */
class UpdateAccountTest : AppTest() {
    private fun openUpdateScreen(): UpdateAccountActivity {
        // Cleared before each sign-in, because a save in an earlier test of the class finishes the
        // profile on the shared server.
        server.owner.onboardingCompleted = false
        return open(signIn())
    }

    private fun UpdateAccountActivity.save() {
        findViewById<View>(R.id.update_profile_p_done_button)!!.performClick()
        // Asserting also consumes the main screen's intent, so later nextStartedActivity calls see
        // only newer screens.
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
    }

    @Test
    fun aMemberOptsOutOfOneMailingListAsTheyFinishTheirProfile() {
        val news = MailingList(server.nextId(), "Weekly news").also { server.mailingLists += it }
        val offers = MailingList(server.nextId(), "Offers").also { server.mailingLists += it }
        val update = openUpdateScreen()
        assertTrue(showWhen(update) { it.contains("Weekly news") && it.contains("Offers") })
        // Each row holds one CheckBox whose text is the list's name; single fails if "Offers"
        // shows on no rows or on two.
        update.findViewById<RecyclerView>(R.id.mailing_list)!!.children.map { it.findViewById<CheckBox>(R.id.element)!! }
            .single { it.text == "Offers" }.performClick()

        update.save()
        // The opt-out reaches the server after the save, so this waits for it.
        assertTrue(showWhen(update) { server.owner.id in offers.optedOut })
        assertFalse(server.owner.id in news.optedOut)
    }

    @Test
    fun aMemberPicksAnAvatarFromTheDeviceThatIsUploadedAndStored() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "me.png")
        // A 4×4 image with one coloured pixel; its width is checked again after the upload.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0x0088ff) }, "png", photo)
        val update = openUpdateScreen()
        update.findViewById<View>(R.id.avatar_image)!!.performClick()
        val asked = shadowOf(update).lastRequestedPermission
        // The result goes straight to the activity, as if the member allowed every permission it
        // asked for.
        update.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picker = shadowOf(update).nextStartedActivityForResult
        // The picker's result carries the photo's uri with RESULT_OK.
        shadowOf(update).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(DeviceMedia.openedAt(photo)))
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the permission request and the picker

        update.save()
        val avatar = server.owner.avatarUrl!!
        // The stored URL lies under the S3 url, in the community-uploads members folder named
        // after the owner's id.
        assertTrue(avatar.startsWith(server.s3.url + "/community-uploads/members/${server.owner.id}/"))
        // Reading the image back from that URL and finding a width of 4 shows that the picked
        // file's bytes were uploaded.
        assertTrue(ImageIO.read(URL(avatar)).width == 4)
    }
}
