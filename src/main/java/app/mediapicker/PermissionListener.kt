/*
 * Callbacks invoked by PermissionRequester once all permissions for the matching request code have
 * been granted.
 */
package app.mediapicker

import android.app.Activity

import androidx.fragment.app.FragmentActivity

interface PermissionListener {

    fun onPhotoCameraPermission(activity: Activity)

    fun onPhotoGalleryPermission(activity: FragmentActivity)

    fun onVideoGalleryPermission(activity: FragmentActivity)

    fun onAvatarChangePermission(activity: FragmentActivity)

    fun onMultiplePhotoGalleryPermission(activity: FragmentActivity)

    fun onVideoCameraPermission(activity: Activity)

    fun onPdfAccessPermission(activity: FragmentActivity)
}
