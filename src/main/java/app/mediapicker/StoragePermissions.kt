/*
 * Appends the storage permissions that media requests need, adding ACCESS_MEDIA_LOCATION from
 * Android 10 (Q) on.
 */
package app.mediapicker

import android.Manifest

fun addStoragePermissions(permissionsRequired: MutableList<String>) {
    permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        permissionsRequired.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}

/** addStoragePermissions, as the screens call it. */
object StoragePermissions {
    /**
     * Delegates to the top-level function of the same name.
     */
    fun addStoragePermissions(permissionsRequired: MutableList<String>) =
        app.mediapicker.addStoragePermissions(permissionsRequired)
}
