package uk.co.valroro.disciple.core.service.posts.dto

class UploadMediaFileResultDto constructor(
        val name: String? = null,
        val bucketName: String? = null,
        val key: String? = null
) {
    val awsName: String = "https://$bucketName.s3.amazonaws.com/$key"
}
