/*
 * Argument-free success and failure callbacks for a URI operation.
 */
package app.mediapicker

interface UriCallback {
    fun onSuccess()
    fun onFailure()
}
