/*
 * Uploads one image or video to S3 and returns a ResultFuture that completes with the upload id,
 * bucket and object key, or fails with a RuntimeException. uploadMediaFile picks the path by media
 * type: images go from an in-memory byte stream in a single putObject call, videos go from a file
 * through TransferUtility. Both paths build a new client from the session credentials in the
 * upload parameters and apply the optional endpoint override. Both name the object from the key
 * prefix, a random UUID and the file name, and report progress as a fraction to the optional
 * listener.
 */
package app.upload2

import android.content.Context
import app.future.ResultFuture
import app.posts.ProgressListener
import app.posts2.MediaUploader
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.event.ProgressEvent
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import app.ui.resources.ServerConfig
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileTypeDto

@Suppress("NAME_SHADOWING")
class S3MediaUploader(val context: Context) : MediaUploader {

    /**
     * Any type other than IMAGE or VIDEO gets a future that has already failed, rather than a
     * thrown exception.
     */
    override fun uploadMediaFile(
        uploadParametersDto: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        awsUploadListener: ProgressListener?

        ) = when (uploadMediaFileDto.type) {
        UploadMediaFileTypeDto.IMAGE -> uploadImage(
            uploadParametersDto,
            uploadMediaFileDto,
            awsUploadListener
        )
        UploadMediaFileTypeDto.VIDEO -> uploadVideo(
            uploadParametersDto,
            uploadMediaFileDto,
            awsUploadListener
        )
        else -> ResultFuture<UploadMediaFileResultDto>().also {
            it.completeExceptionally(RuntimeException("Invalid image type"))
        }
    }

    /**
     * Requires uploadMediaFileDto.baos to be set, since a null buffer throws before any future
     * exists; the content type is always image/jpeg.
     */
    private fun uploadImage(
        s3UploadParameters: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        awsUploadListener: ProgressListener?
    ): ResultFuture<UploadMediaFileResultDto> {
        // Raises the SDK request logger to FINEST for the whole process on each upload.
        Logger.getLogger("com.amazonaws.request")
            .level = Level.FINEST

        val baos = uploadMediaFileDto.baos!!

        val amazonClient = AmazonS3Client(S3CredentialsProvider(s3UploadParameters)).apply { useEndpointOverride() }
        val bucketName = s3UploadParameters.policy?.bucket ?: ""
        val uploadId = UUID.randomUUID().toString()
        // The key is prefix/uuid_fileName; e.g. prefix media, id u1 and name a.jpg give
        // media/u1_a.jpg, so uploads that share a name do not collide.
        val key = s3UploadParameters.policy?.keyPrefix + "/" + uploadId + "_"+uploadMediaFileDto.fileName


        val metadata = ObjectMetadata().apply {
            contentType = "image/jpeg"
            contentLength = baos.size().toLong()
        }

        val putRequest = PutObjectRequest(bucketName, key, baos.inputStream(), metadata)
        val future = ResultFuture<UploadMediaFileResultDto>()
        var bytesTotal = 0L

        putRequest.generalProgressListener = com.amazonaws.event.ProgressListener { progressEvent ->
            bytesTotal += progressEvent.bytesTransferred
            // Progress is the running byte count over the buffer size; e.g. a 1000-byte image with
            // events of 400 and 600 bytes reports 0.4, then 1.0.
            val progress = if (bytesTotal > 0) bytesTotal.toDouble() / baos.size() else 0.0
            awsUploadListener?.onProgress(progress)

            // Only completed, canceled, failed and part-failed events settle the future; other
            // event codes only report progress.
            when (progressEvent.eventCode) {
                ProgressEvent.COMPLETED_EVENT_CODE -> future.complete(
                    UploadMediaFileResultDto(
                        uploadId,
                        bucketName,
                        key
                    )
                )
                ProgressEvent.CANCELED_EVENT_CODE -> future.completeExceptionally(
                    RuntimeException(
                        "Upload canceled"
                    )
                )
                ProgressEvent.FAILED_EVENT_CODE, ProgressEvent.PART_FAILED_EVENT_CODE ->
                    future.completeExceptionally(
                        RuntimeException("Upload failed")
                    )
            }
        }

        // putObject blocks the calling thread while the object is sent, and any exception it
        // throws propagates out of uploadImage.
        amazonClient.putObject(putRequest)

        return future
    }

    /**
     * Requires uploadMediaFileDto.file to be set; TransferUtility runs the transfer in the
     * background, so the future is returned at once and settled by S3TransferProgressListener.
     */
    private fun uploadVideo(
        s3UploadParameters: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        awsUploadListener: ProgressListener?
    ): ResultFuture<UploadMediaFileResultDto> {

        Logger.getLogger("com.amazonaws.request").level = Level.FINEST

        val amazonClient =
            AmazonS3Client(S3TransferCredentialsProvider(s3UploadParameters), ClientConfiguration()).apply { useEndpointOverride() }

        val transferUtility =
            TransferUtility
                .builder()
                .s3Client(amazonClient)
                .context(context)
                .build()

        val bucketName = s3UploadParameters.policy?.bucket ?: ""
        val uploadId = UUID.randomUUID().toString()
        // Same key scheme as for images, but it uses the File's own name rather than fileName.
        val key = s3UploadParameters.policy?.keyPrefix + "/" + uploadId + "_" + uploadMediaFileDto.file!!.name


        val metadata = ObjectMetadata().apply {
            contentLength = uploadMediaFileDto.file!!.length()
            contentType = "video/mp4"
        }

        val uploadObserver =
            transferUtility.upload(bucketName, key, uploadMediaFileDto.file, metadata)

        val future = ResultFuture<UploadMediaFileResultDto>()

        uploadObserver.setTransferListener(
            S3TransferProgressListener(awsUploadListener, future, uploadId, bucketName, key)
        )

        return future
    }

    /**
     * Reads the session credentials from the dto's credentials each time they are asked for;
     * nothing is cached.
     */
    private class S3CredentialsProvider(private val dto: S3UploadParametersDto) :
        AWSSessionCredentials {
        override fun getSessionToken(): String {
            return dto.credentials?.sessionToken ?: ""
        }

        override fun getAWSAccessKeyId(): String {
            return dto.credentials?.accessKeyId ?: ""
        }

        override fun getAWSSecretKey(): String {
            return dto.credentials?.secretAccessKey ?: ""
        }

    }

    /**
     * Performs the same lookups as S3CredentialsProvider, for the video client.
     */
    private class S3TransferCredentialsProvider(private val dto: S3UploadParametersDto) :
        AWSSessionCredentials {
        override fun getSessionToken(): String {
            return dto.credentials?.sessionToken ?: ""
        }

        override fun getAWSAccessKeyId(): String {
            return dto.credentials?.accessKeyId ?: ""
        }

        override fun getAWSSecretKey(): String {
            return dto.credentials?.secretAccessKey ?: ""
        }
    }

    /**
     * Connects TransferUtility callbacks to the future and to the optional progress listener,
     * keeping the id, bucket and key for the result.
     */
    private class S3TransferProgressListener(
        private val listener: ProgressListener?,
        private val future: ResultFuture<UploadMediaFileResultDto>,
        private val uploadId: String,
        private val bucketName: String,
        private val key: String

    ) : TransferListener {

        override fun onStateChanged(id: Int, state: TransferState?) {
            // Only COMPLETED, CANCELED and FAILED settle the future; states such as in-progress or
            // waiting are ignored.
            when (state) {
                TransferState.COMPLETED -> future.complete(
                    UploadMediaFileResultDto(
                        uploadId,
                        bucketName,
                        key
                    )
                )
                TransferState.CANCELED -> future.completeExceptionally(
                    RuntimeException(
                        "Upload canceled"
                    )
                )
                TransferState.FAILED -> future.completeExceptionally(RuntimeException("Upload failed"))
                else -> {}
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            // Reports progress as a fraction of the total; e.g. 250 of 1000 bytes gives 0.25, and
            // a total of 0 gives 0.0.
            val progress = if (bytesTotal > 0) bytesCurrent.toDouble() / bytesTotal else 0.0
            listener?.onProgress(progress)
        }

        override fun onError(id: Int, ex: Exception) {
            // Fails the future with the same message as the FAILED state; ex itself is not passed
            // on.
            future.completeExceptionally(RuntimeException("Upload failed"))
        }
    }
}

/** Points the client at ServerConfig.S3_ENDPOINT_OVERRIDE when it is set, with buckets in the path. */
private fun AmazonS3Client.useEndpointOverride() {
    // When the override is empty, the client keeps the SDK's default endpoint and options.
    if (ServerConfig.S3_ENDPOINT_OVERRIDE.isEmpty()) return
    setEndpoint(ServerConfig.S3_ENDPOINT_OVERRIDE)
    setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
}
