/*
 * Wraps AvatarPicker for one activity. Permission results are turned into PermissionCallback
 * calls, and activity results are passed on unchanged.
 */
package app.main.core.ui.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.main.core.util.PermissionCallback
import app.mediapicker.PermissionRequester
import app.mediapicker.UriCallback
import app.presenters.AvatarPicker

/** Asks for the storage permissions a new avatar needs, and reads the picked image (see AvatarPicker). */
class ImageUploadHelper(activity: Activity) {

    private val avatarPicker = AvatarPicker(activity)

    fun requestPermission(permissionHelper: PermissionRequester, callback: PermissionCallback) =
        avatarPicker.requestPermissions(permissionHelper, object : UriCallback {
            // A granted permission maps to onSuccess.
            override fun onSuccess() = callback.onSuccess()

            // Any failure reaches the caller as a cancel.
            override fun onFailure() = callback.onCancel()
        })

    /**
     * Call from the activity's onActivityResult; every argument, including action, goes straight
     * to the picker.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, image: Boolean, action: (Bitmap, String) -> Unit) =
        avatarPicker.onActivityResult(requestCode, resultCode, data, image, action)
}
