/*
 * Picks a photo or a video on the device through the composer's gallery button, posts it, and
 * checks it is uploaded and used. composeWith opens the composer, picks a row in the gallery
 * dialog, grants permissions and returns the picker's result as a content URI. DeviceMedia serves
 * those URIs from files, answering with each file's content, name and size. After posting, the
 * tests wait for the wall's top to show the post. They then read the stored media back from its
 * URL: the photo's corner pixel, and the video byte for byte.
 */
package uk.co.valroro.domain.wall.addpost

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/**
 * Uploads: a photo or a video picked from the device in the composer goes to S3 (the S3 stand-in)
 * with the credentials the server hands out, and the post carries it from there.
 */
class PostMediaUploadTest : AppTest() {
    /** Opens the composer and picks [file] through its gallery button: the picker's [row], the storage permission, the device's picker. */
    private fun composeWith(row: Int, file: File): MainActivity {
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Home") })
        // Opens the composer from the new-post button.
        main.findViewById<View>(R.id.newpost_fab)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Create Post") })
        main.findViewById<View>(R.id.addFromGallery)!!.performClick()
        // The gallery button shows a dialog with a single list; row 0 picks a photo and row 1 a
        // video, as these tests use it.
        lists(ShadowDialog.getLatestDialog()!!.window!!.decorView).single().performItemClick(null, row, row.toLong())
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picker = shadowOf(main).nextStartedActivityForResult
        // The picker's result holds a content URI that DeviceMedia opens from the file.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(DeviceMedia.uriOf(file)))
        return main
    }

    @Test
    fun aPhotoPickedFromTheDeviceIsUploadedAndTheWallShowsItFromThere() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "sunset.png")
        // The top-left pixel is 0xff8800, the colour the wall's picture is checked for.
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xff8800) }, "png", photo)
        val main = composeWith(0, photo)
        main.findViewById<EditText>(R.id.newPostText)!!.setText("Sunset")
        main.findViewById<View>(R.id.post_button)!!.performClick()

        // shows looks for 0xffff8800, the written colour with full alpha, since getPixel returns
        // ARGB.
        assertTrue(wallTop(main) { it.contains("Sunset") && !it.contains("Create Post") && shows(main, 0xffff8800.toInt()) })
        val image = server.posts.single { it.content == "Sunset" }.images.single()
        // The post's image URL points into the owner's folder of the uploads bucket.
        assertTrue(image.url.startsWith(server.s3.url + "/community-uploads/members/${server.owner.id}/"))
    }

    @Test
    fun aVideoPickedFromTheDeviceIsUploadedAndPosted() {
        // 2048 bytes counting 0 to 255 over and over, enough to tell whether the upload kept every
        // byte.
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val main = composeWith(1, clip)
        main.findViewById<EditText>(R.id.newPostText)!!.setText("Clip")
        main.findViewById<View>(R.id.post_button)!!.performClick()

        assertTrue(wallTop(main) { it.contains("Clip") && !it.contains("Create Post") })
        val post = server.posts.single { it.content == "Clip" }
        // A video upload makes the post's mediaType "video".
        assertTrue(post.mediaType == "video")
        // The uploaded video's URL serves exactly the file's bytes.
        assertArrayEquals(clip.readBytes(), URL(post.videos.single().url).readBytes())
    }

    /** What the wall shows from its top, where a member looks for a new post. */
    private fun wallTop(main: MainActivity, shown: (String) -> Boolean) = showWhen(main) {
        // Scrolls to the top on every try, since the new post shows first and the list may have
        // moved.
        main.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
        shown(it)
    }

    /**
     * Depth-first collection of every ListView under a view.
     */
    private fun lists(view: View): List<ListView> =
        if (view is ListView) listOf(view) else (view as? ViewGroup)?.children?.flatMap { lists(it) }?.toList().orEmpty()

    /** Whether a picture on the screen starts with a pixel of [colour]. */
    private fun shows(main: MainActivity, colour: Int): Boolean {
        // Depth-first collection of every ImageView under a view.
        fun images(view: View): List<ImageView> = if (view is ImageView) listOf(view)
            else (view as? ViewGroup)?.children?.flatMap { images(it) }?.toList().orEmpty()
        // True when any image's bitmap has this colour at (0, 0); drawables that are not bitmaps
        // are skipped.
        return images(main.window.decorView).any { (it.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colour }
    }
}

/** The device's media as a picker hands it out: content URIs that open a file and name it. */
class DeviceMedia : ContentProvider() {
    companion object {
        private const val AUTHORITY = "device.media"

        fun uriOf(file: File): Uri {
            // Registers the provider for the authority each time a URI is made, so the content
            // resolver can reach it.
            Robolectric.setupContentProvider(DeviceMedia::class.java, AUTHORITY)
            return Uri.parse("content://$AUTHORITY" + file.absolutePath)
        }

        /**
         * The same URI, whose content the app reads through an input stream (the device's file
         * descriptors, which Robolectric closes by reflection into java.io, cannot close on Java 17).
         */
        fun openedAt(file: File): Uri = uriOf(file).also {
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(it, file.inputStream())
        }
    }

    override fun onCreate() = true
    /**
     * Opens the file at the URI's path, read-only, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * One row with the file's name and its size in bytes, whatever projection, selection or order
     * is asked for.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(File(uri.path!!).name, File(uri.path!!).length())) }
    /**
     * No MIME type and no writes: insert returns null, and delete and update report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
