/*
 * Opens the archive's media viewer on a photo. The test builds a small PNG in memory and files it
 * in a folder tagged archive. It opens the Archive section from the menu, taps the photo and waits
 * for the viewer's image to hold a bitmap. The last check compares that bitmap's proportions with
 * the original's.
 */
package uk.co.valroro.domain.video

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.server.addFolder
import stubs.server.addFolderFile
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** The archive's media viewer (MediaViewActivity2), opened on a photo of a folder from the menu's Archive section. */
@Config(qualifiers = "h2000dp")
class MediaViewTest : AppTest() {
    @Test
    fun aPhotoOfTheArchiveOpensInTheViewer() {
        // An 8×6 PNG encoded in memory; the last assertion checks its 4:3 shape.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val root = server.addFolder("Our archive", tag = "archive")
        server.addFolderFile(root, "Stage at night", content = png)

        val main = openMainScreen()
        openMenuSection(main, "Archive")
        assertTrue(showWhen(main) { it.contains("Stage at night") })
        clickText(main.window.decorView, "Stage at night")
        val viewer = open<MediaViewActivity2>(nextStartedActivity())
        // Waits until the image view holds a decoded bitmap; any other drawable counts as not
        // loaded yet.
        assertTrue(showWhen(viewer) { (viewer.findViewById<ImageView>(R.id.image)?.drawable as? BitmapDrawable)?.bitmap != null })
        val photo = (viewer.findViewById<ImageView>(R.id.image)!!.drawable as BitmapDrawable).bitmap
        // Cross-multiplied so that scaling keeps the check exact. An 8×6 photo fitted to 1080×810
        // gives 8×810 = 6×1080 = 6480.
        assertEquals(8 * photo.height, 6 * photo.width) // the photo, fitted to the screen
    }
}
