/*
 * Shows another member's profile, reached from their name on a post, and the owner's own, reached
 * from the profile tab. The first test seeds a custom field, badges and a post, then checks each
 * profile's counts, buttons, badges and field values in screen order. The second taps the avatar,
 * grants the permissions asked for and answers the picker with a content URI for a small PNG. It
 * then waits until the header shows a bitmap and the server holds an avatar URL under the owner's
 * uploads, which it reads back.
 */
package uk.co.valroro.domain.wall.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Badge
import stubs.server.CustomField
import stubs.server.addMember
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.wall.addpost.DeviceMedia

/** Members' profiles: another member's, from their name on a post, and one's own, from the profile tab, with its avatar. */
class ProfileTest : AppTest() {
    @Test
    fun aNameOnAPostOpensThatMembersProfileAndTheProfileTabOnesOwn() {
        // A registered custom field, so Ann's value shows as "City: Leeds".
        val city = CustomField(server.nextId(), "City").also { server.customUserFields += it }
        val ann = server.addMember("Ann Archer")
        ann.customValues[city.id] = "Leeds"
        ann.badges += Badge(server.nextId(), "top_fan", "Top fan")
        server.owner.badges += Badge(server.nextId(), "founder", "Founder")
        server.addPost(ann, "fans", "Hello from Ann")
        val main = openMainScreen()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        tabs.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Fans") })
        clickText(main.window.decorView, "Fans")
        assertTrue(showWhen(main) { it.contains("Hello from Ann") })

        clickText(main.window.decorView, "Ann Archer")
        // Ann's profile lists her counts, friend buttons, badge and field; the first count is 1,
        // where the owner, with no post, shows 0.
        assertTrue(showWhen(main) { it.contains("Ann Archer | 1 | 0 | 0 | Follow | Add friend | Top fan | City: Leeds") })

        tabs.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner | 0 | 0 | 0 | Founder") })
    }

    @Test
    fun aMemberTapsTheirAvatarAndPicksANewOneFromTheDevice() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "me.png")
        // A 4×4 PNG with one coloured pixel in the corner, written to the app's files directory.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0x0088ff) }, "png", photo)
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner") })
        main.findViewById<View>(R.id.profileImage)!!.performClick()
        // Lets the tap's work run so that the permission request has been made.
        shadowOf(Looper.getMainLooper()).idle()
        // Grants every permission the tap asked for by answering the activity's callback directly.
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picker = shadowOf(main).nextStartedActivityForResult
        // Answers the picker with a content URI whose content is read through a registered input
        // stream.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(DeviceMedia.openedAt(photo)))

        // The header fades from its placeholder to the picked picture once the upload is done; a list
        // update that lays out the header again shows the picture at once, in a new view.
        assertTrue(showWhen(main) { main.findViewById<ImageView>(R.id.profileImage)!!.drawable
            .let { it is BitmapDrawable || (it as? TransitionDrawable)?.run { getDrawable(numberOfLayers - 1) } is BitmapDrawable }
            && server.owner.avatarUrl != null && main.findViewById<View>(R.id.image_loader)!!.visibility == View.GONE })
        val stored = server.owner.avatarUrl!!
        // The avatar is stored under the owner's folder of the uploads bucket.
        assertTrue(stored.startsWith(server.s3.url + "/community-uploads/members/${server.owner.id}/"))
        // Reading the stored URL back gives a 4×4 image, the size that was picked.
        assertEquals(4 to 4, ImageIO.read(URL(stored)).let { it.width to it.height })
    }
}
