/*
 * Callback pair through which a permission request reports its outcome.
 */
package app.main.core.util

/** The answer to a permission request: all granted, or not. */
interface PermissionCallback {
    fun onSuccess()

    fun onCancel()
}
