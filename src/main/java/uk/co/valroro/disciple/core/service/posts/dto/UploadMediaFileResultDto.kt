/*
 * Records an uploaded object's name, bucket and key, and derives a URL from them.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import app.ui.resources.ServerConfig

class UploadMediaFileResultDto constructor(
        val name: String? = null,
        val bucketName: String? = null,
        val key: String? = null
) {
    val awsName: String = ServerConfig.S3_ENDPOINT_OVERRIDE.takeIf { it.isNotEmpty() }?.let { "${it.trimEnd('/')}/$bucketName/$key" }
        ?: "https://$bucketName.s3.amazonaws.com/$key"
}
