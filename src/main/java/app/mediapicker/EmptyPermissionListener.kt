/*
 * Implements every PermissionListener callback as a no-op. A screen can subclass it and override
 * only the permission results it handles.
 */
package app.mediapicker

import android.app.Activity

import androidx.fragment.app.FragmentActivity

/**
 * Open so a subclass can override just the callbacks it needs; every other grant then does
 * nothing.
 */
open class EmptyPermissionListener : PermissionListener {
    override fun onPhotoCameraPermission(activity: Activity) {
    }

    override fun onPhotoGalleryPermission(activity: FragmentActivity) {
    }

    override fun onVideoGalleryPermission(activity: FragmentActivity) {
    }

    override fun onMultiplePhotoGalleryPermission(activity: FragmentActivity) {
    }


    override fun onVideoCameraPermission(activity: Activity) {
    }

    override fun onPdfAccessPermission(activity: FragmentActivity) {
    }

    override fun onAvatarChangePermission(activity: FragmentActivity) {
    }
}
