/*
 * Uploads a list of media files by first fetching upload parameters and then sending each file one
 * after another through the injected uploader, reporting combined progress and notifying the
 * caller's UploadCallbacks as items are handled. uploadMedia drives the chain from
 * retrieveUploadParameters through uploadAfterParams to uploadWithParams, which defers the
 * blocking loop in uploadAllFiles. Each image or video goes through uploadSingleFile and
 * uploadFile, and their outcome is passed to PrintErrorAction or UploadedNameCallback. Progress
 * and the last failure are locals of uploadAllFiles, so the instance keeps no mutable state.
 */
package app.upload3

import app.posts2.MediaUploader as AwsUploader
import core.kernel.Result
import core.kernel.toBasicError
import kotlin.math.ceil
import app.posts.ProgressListener
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.upload.UploadServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileTypeDto
import app.upload.MediaUploader
import app.upload.UploadCallbacks
import app.upload.UploadProgressListener

class MediaUploadService(private val awsUploader: AwsUploader,
                         private val retrofit: UploadServiceRetrofit) : MediaUploader {

    fun retrieveUploadParametersSuccess(dto: S3UploadParametersDto): Result<BasicError, S3UploadParametersDto> = Result.Success(dto)

    fun retrieveUploadParametersError(throwable: Throwable): Result<BasicError, S3UploadParametersDto> = Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    private fun <T : UploadCallbacks> uploadAllFiles(uploadFiles: List<UploadMediaFile>,
                                                     requestBuilder: T,
                                                     service: MediaUploadService,
                                                     params: S3UploadParametersDto,
                                                     listener: UploadProgressListener): Result<BasicError, T> {

        // every file takes an equal share of the overall progress
        val n = uploadFiles.size
        // An empty list gets a step of 1.0 only to avoid dividing by zero. The loop then does
        // nothing, and the builder is returned as Success.
        val step = if (n > 0) 1.0 / n else 1.0
        var progress = 0.0

        var failure: Result<BasicError, UploadMediaFileResultDto>? = null

        uploadFiles.forEach {
            val result = when (it.type) {
                UploadMediaFileType.LIVESTREAM -> {
                    // Livestream and GIF items are not uploaded. They only notify the builder, and
                    // the GIF's giphy id must be non-null. They add no progress, so with one of
                    // them among four files the reported total tops out at 75.
                    requestBuilder.onStarted(it.livestreamId)
                    null
                }
                UploadMediaFileType.GIF -> {
                    requestBuilder.onFailed(it.giphyId!!)
                    null
                }
                // Example with four files: after two successes progress is 0.5, and halfway
                // through the third file (fileProgress 0.5) the listener gets ceil(100 * (0.5 +
                // 0.5 * 0.25)) = 63.
                UploadMediaFileType.IMAGE -> service.uploadSingleFile(requestBuilder, params,
                        UploadMediaFileTypeDto.IMAGE, it,
                        { fileProgress -> listener.reportProgress(ceil(100 * (progress + fileProgress * step)).toInt()) })
                UploadMediaFileType.VIDEO -> service.uploadSingleFile(requestBuilder, params,
                        UploadMediaFileTypeDto.VIDEO, it,
                        { fileProgress -> listener.reportProgress(ceil(100 * (progress + fileProgress * step)).toInt()) })
                else -> null
            }

            // a failed file does not stop the remaining uploads; the last failure is returned
            if (result != null) {
                // A failed file keeps its share out of progress, so later files report from a
                // lower base.
                if (result.isFailure)
                    failure = result
                else
                    progress += step
            }
        }

        // The cast only changes the success type parameter. failure is only assigned a result
        // whose isFailure was true, so no UploadMediaFileResultDto is read back as T.
        @Suppress("UNCHECKED_CAST")
        return (failure as Result<BasicError, T>?) ?: Result.Success(requestBuilder)
    }

    /**
     * A parameters failure is re-emitted as a single Failure and no file is touched. On success
     * the parameters feed uploadWithParams.
     */
    private fun <T : UploadCallbacks> uploadAfterParams(service: MediaUploadService, uploadFiles: List<UploadMediaFile>, listener: UploadProgressListener, requestBuilder: T, uploadParamsResponse: Result<BasicError, S3UploadParametersDto>) =
            uploadParamsResponse.foldTo({ Observable.just<Result<BasicError, T>>(Result.Failure(it)) }, {
                service.uploadWithParams(it, uploadFiles, listener, requestBuilder)
            })

    override fun <T : UploadCallbacks> uploadMedia(uploadFiles: List<UploadMediaFile>, listener: UploadProgressListener, requestBuilder: T): Observable<Result<BasicError, T>> {
        return retrieveUploadParameters()
                .switchMap {
                    uploadAfterParams(this@MediaUploadService, uploadFiles, listener, requestBuilder, it)
                }

    }

    fun retrieveUploadParameters() = retrofit.retrieveUploadParameters()
            .map { retrieveUploadParametersSuccess(it) }
            .onErrorReturn { retrieveUploadParametersError(it) }

    fun uploadFile(uploadParametersDto: S3UploadParametersDto, uploadMediaFileDto: UploadMediaFileDto, awsUploadListener: ProgressListener?): Result<BasicError, UploadMediaFileResultDto> {
        return try {
            // Blocks on get() for the uploader's result. A null result throws at !! inside the
            // try, so it comes back as a Failure like any other throwable, after its stack trace
            // is printed.
            Result.Success(awsUploader.uploadMediaFile(uploadParametersDto, uploadMediaFileDto, awsUploadListener).get()!!)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            Result.Failure(throwable.toBasicError())
        }
    }

    fun <T : UploadCallbacks> uploadWithParams(params: S3UploadParametersDto, uploadFiles: List<UploadMediaFile>, listener: UploadProgressListener, requestBuilder: T): Observable<Result<BasicError, T>> {
        // The upload runs inside the returned Observable, so nothing is sent until that value is run.
        return Observable.fromCallable { uploadAllFiles(uploadFiles, requestBuilder, this@MediaUploadService, params, listener) }
    }

    fun uploadSingleFile(requestBuilder: UploadCallbacks,
                         uploadParametersDto: S3UploadParametersDto?,
                         type: UploadMediaFileTypeDto,
                         uploadMediaFile: UploadMediaFile,
                         onProgressChange: (Double)->Unit): Result<BasicError, UploadMediaFileResultDto> {

        // The parameters must be non-null. This !! runs before uploadFile's try, so a null throws
        // out of this method instead of becoming a Failure.
        val result = uploadFile(uploadParametersDto!!, UploadMediaFileDto(
                type,
                uploadMediaFile.file,
                uploadMediaFile.fileName,
                uploadMediaFile.baos(),
                uploadMediaFile.giphyId
        ), ProgressListenerAdapter(onProgressChange))

        // Runs after the upload returns, whatever its result, and before the callbacks below.
        uploadMediaFile.freeBaos()

        // A failure goes to PrintErrorAction and a success to UploadedNameCallback. The result is
        // returned unchanged so that uploadAllFiles can track failures and progress.
        result.fold(PrintErrorAction, UploadedNameCallback(type, requestBuilder))

        return result
    }

    class UploadedNameCallback(private val uploadFileType: UploadMediaFileTypeDto,
                               private val requestBuilder: UploadCallbacks) : (UploadMediaFileResultDto) -> Unit {

        override fun invoke(uploadMediaFileResultDto: UploadMediaFileResultDto) {
            // An image's uploaded name goes to onSucceeded and a video's to onCancelled. Any other
            // type calls nothing.
            when (uploadFileType) {
                UploadMediaFileTypeDto.IMAGE -> requestBuilder.onSucceeded(uploadMediaFileResultDto.awsName)
                UploadMediaFileTypeDto.VIDEO -> requestBuilder.onCancelled(uploadMediaFileResultDto.awsName)
                else -> {
                }
            }
        }
    }

    object PrintErrorAction : (BasicError) -> Unit {
        override fun invoke(basicError: BasicError) {
            // Throws if the error carries no exception.
            basicError.exception!!.printStackTrace()
        }
    }

    /**
     * Bridges the uploader's ProgressListener to the per-file lambda built in uploadAllFiles,
     * which scales each file's fraction into the batch total.
     */
    class ProgressListenerAdapter(private val onProgressChange: (Double)->Unit) : ProgressListener {
        override fun onProgress(progress: Double) {
            onProgressChange(progress)
        }
    }
}
