/*
 * Mutable holder for four nullable credential strings; toString writes each field as name='value'
 * in declaration order and shows an unset field as 'null', e.g. accessKeyId='null'.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class S3CredentialsDto {
    var accessKeyId: String? = null
    var secretAccessKey: String? = null
    var sessionToken: String? = null
    var expiration: String? = null


    override fun toString(): String {
        return "S3Credentials{" +
                "accessKeyId='" + accessKeyId + '\''.toString() +
                ", secretAccessKey='" + secretAccessKey + '\''.toString() +
                ", sessionToken='" + sessionToken + '\''.toString() +
                ", expiration='" + expiration + '\''.toString() +
                '}'.toString()
    }
}
