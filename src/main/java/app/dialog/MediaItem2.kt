/*
 * Describes one choice in the media picker: its display label, the runtime permissions it needs
 * and the request code that identifies it. Factory turns a MediaSource into such an item, and
 * toString feeds the label to list adapters.
 */
package app.dialog

import android.Manifest
import android.content.Context
import app.tabs.ActivityRequest
import uk.co.valroro.dadaf.R

data class MediaItem2(private val localizedName: String, val permissions: List<String>, val requestCode: ActivityRequest) {

    /**
     * ArrayAdapter shows each item through toString, so the row text is the localized label.
     */
    override fun toString(): String {
        return localizedName
    }

    class Factory(val context: Context) {
        val cameraPermissions = listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        val storagePermissions = listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        fun create(item: MediaSource): MediaItem2 {
            // The when is used as a value, so a new MediaSource constant fails to compile until it
            // gets a branch here. GALLERY_PHOTO and GALLERY_PHOTOS share a label and differ only
            // in request code.
            return when (item) {
                MediaSource.TAKE_PHOTO -> MediaItem2(context.getString(R.string.select_camera), cameraPermissions, ActivityRequest.MEDIAPICKERFRAGMENT_PHOTO_CAMERA)
                MediaSource.TAKE_VIDEO -> MediaItem2(context.getString(R.string.select_video), cameraPermissions, ActivityRequest.MEDIAPICKERFRAGMENT_VIDEO_CAMERA)
                MediaSource.GALLERY_PHOTO -> MediaItem2(context.getString(R.string.select_gallery_photo), storagePermissions, ActivityRequest.MEDIAPICKERFRAGMENT_PHOTO_GALLERY)
                MediaSource.GALLERY_PHOTOS -> MediaItem2(context.getString(R.string.select_gallery_photo), storagePermissions, ActivityRequest.MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY)
                MediaSource.GALLERY_VIDEOS -> MediaItem2(context.getString(R.string.select_gallery_video), storagePermissions, ActivityRequest.MEDIAPICKERFRAGMENT_VIDEO_GALLERY)
            }
        }
    }
}
