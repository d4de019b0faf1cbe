/*
 * Implements the permission callbacks of EmptyPermissionListener by starting the matching system
 * picker for a result, with a request code taken from ActivityRequest. Only the two camera
 * callbacks touch filePath. Each makes a fresh timestamped file name, records its path and hands
 * the camera a content Uri for it. So newFilePath must be read after a capture returns and before
 * another capture starts.
 */
package mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.mediapicker.EmptyPermissionListener
import app.tabs.ActivityRequest
import java.io.File

/**
 * Once a picker's permission is granted, opens the camera or the gallery. A photo or video taken
 * with the camera is written to a new file in the app's cache, whose path newFilePath answers; the
 * camera app gets that file through the app's FileProvider, with a write grant.
 */
class PhotoFileProvider : EmptyPermissionListener() {

    /**
     * Empty until the first camera capture starts.
     */
    private var filePath: String = ""

    /**
     * The file the last camera capture was written to.
     */
    fun newFilePath(): String = filePath

    private fun newFile(activity: Activity, extension: String): Uri =
        File(activity.cacheDir, "post_${System.currentTimeMillis()}.$extension").also { filePath = it.absolutePath }
            .let { FileProvider.getUriForFile(activity, "uk.co.valroro.dadaf.provider", it) }

    override fun onPhotoCameraPermission(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, newFile(activity, "jpg"))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, ActivityRequest.PICK_CAMERA.ordinal)
    }

    override fun onVideoCameraPermission(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, newFile(activity, "mp4"))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, ActivityRequest.PICK_VIDEO.ordinal)
    }

    override fun onPhotoGalleryPermission(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // Single and multiple photo picks share PICK_MEDIA, so their results arrive under the same
        // code.
        activity.startActivityForResult(intent, ActivityRequest.PICK_MEDIA.ordinal)
    }

    override fun onMultiplePhotoGalleryPermission(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        activity.startActivityForResult(intent, ActivityRequest.PICK_MEDIA.ordinal)
    }

    override fun onVideoGalleryPermission(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("video/*")
        activity.startActivityForResult(intent, ActivityRequest.PICK_MEDIA_VIDEO.ordinal)
    }
}
