/*
 * Two-outcome callback for a permission request: granted or denied.
 */
package device

/** Told whether the permissions asked for were granted. */
interface PermissionCallback {
    fun onGranted()
    fun onDenied()
}
