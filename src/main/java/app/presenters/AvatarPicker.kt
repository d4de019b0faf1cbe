/*
 * Handles the result of an avatar change: it resolves the returned content to a file path, decodes
 * it into a bitmap and caches that bitmap as the current account's placeholder. It then passes the
 * bitmap and path to the caller's action only when image is true. Storage permissions are
 * requested under the same CHANGE_AVATAR request code that onActivityResult matches. The account
 * repository is injected during construction, so it is ready before either method runs.
 */
package app.presenters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.account.AccountApi
import app.ext.getDiscipleApplication
import app.image.ImageDisplayer
import app.mediapicker.FilePathResolver
import app.mediapicker.ImageBlurHelper
import app.mediapicker.PermissionRequester
import app.mediapicker.UriCallback
import app.mediapicker.addStoragePermissions
import app.tabs.ActivityRequest
import javax.inject.Inject

class AvatarPicker(val activity : Activity) {
    @Inject
    lateinit var accountRepository: AccountApi

    init {
        activity.getDiscipleApplication().appComponent().inject(this)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, image: Boolean, action: (Bitmap, String) -> Unit) {
        when (requestCode) {
            ActivityRequest.CHANGE_AVATAR.ordinal -> {
                // A cancelled or failed pick leaves the cached placeholder untouched.
                if (resultCode != Activity.RESULT_OK) return
                val uri = data!!.data!!
                val absoluteFilePath = FilePathResolver.getPathFromUri(activity, uri)!!
                // Paths without a scheme are treated as local files
                val newUri = Uri.parse(if (!absoluteFilePath.contains("://")) "file://$absoluteFilePath" else absoluteFilePath)
                // An undecodable image ends handling silently, and nothing is cached.
                val bitmap = ImageBlurHelper.decodeBitmapFromUri(activity, newUri) ?: return
                val account = accountRepository.getCurrentAccount()!!
                // The placeholder is cached under the account id even when image is false and the
                // action is skipped.
                ImageDisplayer.cachePlaceholder(activity, bitmap, account.id.toLong())
                if(image) {
                    action(bitmap, newUri.path!!)
                }
            }
        }
    }

    fun requestPermissions(permissionHelper: PermissionRequester, permissionListener: UriCallback) {
        val permissions = arrayListOf<String>()
        addStoragePermissions(permissions)
        permissionHelper.requestPermissionsWithCallback(activity, permissions, ActivityRequest.CHANGE_AVATAR, permissionListener)
    }
}
