/*
 * Groups a nullable policy and nullable credentials; toString embeds each one's own toString
 * output, or null when unset.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class S3UploadParametersDto {
    var policy: S3PolicyDto? = null
    var credentials: S3CredentialsDto? = null


    override fun toString(): String {
        return "S3UploadParameters{" +
                "policy=" + policy +
                ", credentials=" + credentials +
                '}'.toString()
    }
}
