/*
 * Upload lifecycle callbacks keyed by upload id; only onStarted accepts null.
 */
package app.upload

interface UploadCallbacks {
    fun onStarted(appUploadId: String?)

    fun onSucceeded(appUploadId: String)

    fun onFailed(appUploadId: String)

    fun onCancelled(appUploadId: String)
}
