/*
 * Declares an upload of a list of media files that reports progress to a listener and emits a
 * Result holding either a BasicError or the caller's callbacks object. By default uploadFiles just
 * forwards to uploadMedia.
 */
package app.upload

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile

interface MediaUploader {

    fun <T : UploadCallbacks> uploadMedia(uploadFiles: List<UploadMediaFile>,
                                          listener: UploadProgressListener,
                                          requestBuilder: T): Observable<Result<BasicError, T>>

    fun <T : UploadCallbacks> uploadFiles(uploadFiles: List<UploadMediaFile>,
                                          listener: UploadProgressListener,
                                          requestBuilder: T): Observable<Result<BasicError, T>> =
        uploadMedia(uploadFiles, listener, requestBuilder)
}
