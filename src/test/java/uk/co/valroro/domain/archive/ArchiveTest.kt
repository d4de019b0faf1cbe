package uk.co.valroro.domain.archive

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.OpenableColumns
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.addFolder
import stubs.server.addFolderFile
import stubs.server.purchases
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.video.MediaViewActivity2

/** The archive, reached from the menu's Archive section: its folders, a free file in the viewer, a locked file's purchase. */
@Config(qualifiers = "h2000dp")
class ArchiveTest : AppTest() {
    private fun openArchive(): MainActivity {
        val main = openMainScreen()
        openMenuSection(main, "Archive")
        return main
    }

    @Test
    fun aFolderListsItsFilesAndAFreeOneOpensInTheViewer() {
        val root = server.addFolder("Our archive", tag = "archive", description = "Everything we kept")
        val photos = server.addFolder("Tour photos", parent = root)
        server.addFolder("Posters", parent = root)
        server.addFolderFile(photos, "Stage at night")
        server.addFolderFile(photos, "Signed poster", productName = "signed_poster")

        val main = openArchive()
        assertTrue(showWhen(main) { it.contains("Our archive") && it.contains("Tour photos") && it.contains("Posters") })
        clickText(main.window.decorView, "Tour photos")
        assertTrue(showWhen(main) { it.contains("Stage at night") && it.contains("Signed poster") })
        clickText(main.window.decorView, "Stage at night")
        assertEquals(MediaViewActivity2::class.java.name, nextStartedActivity().component?.className)
    }

    /** A folder of more files than one page holds: scrolled to its end, the next page is added after the first. */
    @Test
    fun theNextPageOfAFolderIsAddedAfterTheFilesAlreadyShown() {
        val root = server.addFolder("Photo wall", tag = "archive")
        (1..25).forEach { server.addFolderFile(root, "Photo %02d".format(it)) }

        val main = openArchive()
        assertTrue(showWhen(main) { it.contains("Photo 01") })
        val list = listShowing(main, "Photo 01")
        list.scrollToPosition(19)
        assertTrue(waitFor { list.adapter!!.itemCount == 25 })
        list.scrollToPosition(24)
        assertTrue(showWhen(main) { it.contains("Photo 25") })
        list.scrollToPosition(0)
        assertTrue(showWhen(main) { it.contains("Photo 01") })
    }

    /** Dates show on the files that have one: a row reused for an undated file while scrolling keeps no date from before. */
    @Test
    fun anUndatedFileShowsNoDateOnARowReusedWhileScrolling() {
        val root = server.addFolder("Press cuttings", tag = "archive")
        (1..20).forEach { server.addFolderFile(root, "Cutting %02d".format(it)).publishedAt = if (it <= 10) "2026-01-01T00:00:00.000Z" else null }

        val main = openArchive()
        assertTrue(showWhen(main) { it.contains("Cutting 01") })
        val list = listShowing(main, "Cutting 01")
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.article_time_container)?.visibility)
        list.scrollToPosition(19)
        assertTrue(showWhen(main) { it.contains("Cutting 20") })
        val undated = list.children.filter { row -> (11..20).any { texts(row).contains("Cutting %02d".format(it)) } }.toList()
        assertTrue(undated.isNotEmpty() && undated.none { it.findViewById<View>(R.id.article_time_container)?.visibility == View.VISIBLE })
    }

    /** The list on [main] that shows the row with [text]. */
    private fun listShowing(main: MainActivity, text: String): RecyclerView {
        val row = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
        return generateSequence(row) { it.parent as? View }.first { it is RecyclerView } as RecyclerView
    }

    /** A free PDF that members may keep: downloaded, it opens in the device's PDF viewer through the app's FileProvider. */
    @Test
    fun aFreePdfIsDownloadedAndOpensThroughTheAppsFileProvider() {
        val root = server.addFolder("Papers", tag = "archive")
        val pdf = "%PDF-1.4 tour rider".toByteArray()
        server.addFolderFile(root, "Tour rider", fileType = "Document", content = pdf, downloadable = true)

        // The provider keeps each authority's roots in a static cache, which on the test host outlives an earlier test's files directory.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        val main = openArchive()
        assertTrue(showWhen(main) { it.contains("Tour rider") })
        main.findViewById<View>(R.id.download_button)!!.performClick()
        // Downloaded, the app asks for the storage permissions, and the member allows them.
        assertTrue(showWhen(main) { shadowOf(main).lastRequestedPermission != null })
        val request = shadowOf(main).lastRequestedPermission!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        val viewer = nextStartedActivity()
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "content", "uk.co.valroro.dadaf.provider"),
            listOf(viewer.action, viewer.type, viewer.data?.scheme, viewer.data?.authority))
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider names the downloaded file to the viewer.
        main.contentResolver.query(viewer.data!!, null, null, null, null)!!.use { file ->
            file.moveToFirst()
            assertEquals("Tour rider.pdf", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
        }
    }

    /** A file sold as a product offers its purchase; with no store on the device it stays locked. */
    @Test
    fun aLockedFileOffersItsPurchaseAndStaysLocked() {
        val root = server.addFolder("Shop archive", tag = "archive")
        server.addFolderFile(root, "Signed poster", productName = "signed_poster")

        val main = openArchive()
        assertTrue(showWhen(main) { it.contains("Signed poster") })
        clickText(main.window.decorView, "Signed poster")
        assertTrue(showWhen(main) { main.supportFragmentManager.fragments.any { it is DialogFragment } })
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(server.purchases.isEmpty())
    }
}
