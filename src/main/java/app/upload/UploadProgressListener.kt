/*
 * Receives upload progress from the uploader as an integer.
 */
package app.upload

interface UploadProgressListener {

    fun reportProgress(progress: Int)
}
