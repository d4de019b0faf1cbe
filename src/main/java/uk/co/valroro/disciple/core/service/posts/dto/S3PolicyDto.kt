/*
 * Mutable bucket and keyPrefix pair; toString renders S3Policy{bucket='…', keyPrefix='…'}, showing
 * an unset value as 'null'.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class S3PolicyDto {
    var bucket: String? = null
    var keyPrefix: String? = null


    override fun toString(): String {
        return "S3Policy{" +
                "bucket='" + bucket + '\''.toString() +
                ", keyPrefix='" + keyPrefix + '\''.toString() +
                '}'.toString()
    }
}
