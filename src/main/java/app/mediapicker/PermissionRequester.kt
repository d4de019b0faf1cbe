/*
 * Sends runtime permission requests and routes their results. The request methods pass the
 * ActivityRequest's ordinal as the code and store one pending callback and flag. The screen
 * forwards the later result here. There it first goes to a PermissionListener method or a
 * WebViewFragment by code, then to the stored callback. A denial also shows a toast unless the
 * flag is set.
 */
package app.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import app.tabs.ActivityRequest
import device.PermissionCallback
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.webview.WebViewFragment

class PermissionRequester {

    /**
     * When true, a denial skips the missing-permission toast.
     */
    private var openSettingsOnDenied = false

    /**
     * Only the request methods set it. It is not cleared after a result, so it stays until the
     * next request.
     */
    var callback: UriCallback? = null
        private set

    /**
     * Grants read and write access on uri to every package that has an activity resolving intent
     * with MATCH_DEFAULT_ONLY.
     */
    fun grantUriPermissionToIntentHandlers(context: Context, intent: Intent, uri: Uri) {
        val resInfoList =
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    fun onRequestPermissionsResult(
        listener: PermissionListener?,
        activity: FragmentActivity,
        requestCode: Int,
        grantResults: IntArray
    ) {
        // All results must be granted. An empty result array counts as not granted.
        var permissionsGranted = grantResults.isNotEmpty()
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false
                break
            }
        }
        if (permissionsGranted) {
            // The listener is told only on a grant. Request codes without a branch are ignored.
            when (ActivityRequest.fromCode(requestCode)) {
                ActivityRequest.MEDIAPICKERFRAGMENT_PHOTO_CAMERA -> listener?.onPhotoCameraPermission(
                    activity
                )
                ActivityRequest.MEDIAPICKERFRAGMENT_VIDEO_CAMERA -> listener?.onVideoCameraPermission(
                    activity
                )
                ActivityRequest.MEDIAPICKERFRAGMENT_PHOTO_GALLERY -> listener?.onPhotoGalleryPermission(
                    activity
                )
                ActivityRequest.MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY -> listener?.onMultiplePhotoGalleryPermission(
                    activity
                )
                ActivityRequest.MEDIAPICKERFRAGMENT_VIDEO_GALLERY -> listener?.onVideoGalleryPermission(
                    activity
                )
                ActivityRequest.ACCESS_PDF_REQUEST -> listener?.onPdfAccessPermission(activity)
                ActivityRequest.CHANGE_AVATAR -> listener?.onAvatarChangePermission(activity)
                // Asks the first WebViewFragment among the primary navigation fragment's children
                // to request file permissions.
                ActivityRequest.WEBVIEW_FILE_LOAD -> {
                    val f_fragments = activity.supportFragmentManager
                        .primaryNavigationFragment?.childFragmentManager
                        ?.fragments
                    f_fragments?.forEach {
                        if (it is WebViewFragment) {
                            it.requestFilePermissions()
                            // This return leaves the whole method, so the callback and toast below
                            // are skipped. If no WebViewFragment is found, execution falls through
                            // to them.
                            return
                        }
                    }
                }
                else -> {
                }
            }
        }

        // The stored callback hears each result after the listener: onSuccess for a grant,
        // onFailure otherwise.
        this.also {
            it.apply {
                if (permissionsGranted) {
                    callback?.onSuccess()
                } else {
                    callback?.onFailure()
                    if (!openSettingsOnDenied) {
                        val toast = Toast.makeText(
                            activity,
                            R.string.missing_permission,
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            }
        }
    }

    /** onRequestPermissionsResult as the screens forward it, with the permissions asked for. */
    fun handlePermissionResult(
        listener: PermissionListener?,
        activity: FragmentActivity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) = onRequestPermissionsResult(listener, activity, requestCode, grantResults)

    fun requestPermissions(
        activity: Activity,
        permissionList: MutableList<String>,
        reqCode: ActivityRequest
    ) {
        // The null callback clears any earlier one, and the toast stays enabled.
        requestPermissionsInternal(activity, permissionList, reqCode, null, false)
    }

    /** The same, telling the callback whether the permissions were granted. */
    fun requestPermissions(
        activity: Activity,
        permissionList: MutableList<String>,
        reqCode: ActivityRequest,
        callback: PermissionCallback,
        openSettingsOnDenied: Boolean
    ) {
        // Adapts the PermissionCallback to the stored UriCallback, mapping success to onGranted
        // and failure to onDenied.
        val resultCallback = object : UriCallback {
            override fun onSuccess() = callback.onGranted()
            override fun onFailure() = callback.onDenied()
        }
        requestPermissionsInternal(activity, permissionList, reqCode, resultCallback, openSettingsOnDenied)
    }

    fun requestPermissionsWithCallback(
        activity: Activity,
        permissionList: MutableList<String>,
        reqCode: ActivityRequest,
        callback: UriCallback?
    ) {
        ActivityCompat.requestPermissions(
            activity,
            permissionList.toTypedArray(),
            reqCode.ordinal
        )
        this.callback = callback
        this.openSettingsOnDenied = false
    }

    fun requestPermissionsInternal(
        activity: Activity,
        permissionList: MutableList<String>,
        reqCode: ActivityRequest,
        callback: UriCallback?,
        openSettingsOnDenied: Boolean
    ) {
        ActivityCompat.requestPermissions(
            activity,
            permissionList.toTypedArray(),
            reqCode.ordinal
        )
        // Set after the request is sent, replacing any pending request's callback and flag.
        this.callback = callback
        this.openSettingsOnDenied = openSettingsOnDenied
    }
}
