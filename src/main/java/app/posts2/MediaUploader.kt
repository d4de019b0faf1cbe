/*
 * Declares the contract for uploading one media file with the given upload parameters, reporting
 * progress to an optional listener and delivering the outcome asynchronously as a ResultFuture.
 */
package app.posts2

import app.future.ResultFuture
import app.posts.ProgressListener
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto

interface MediaUploader {

    fun uploadMediaFile(
        uploadParametersDto: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        awsUploadListener: ProgressListener?
    ): ResultFuture<UploadMediaFileResultDto>
}
