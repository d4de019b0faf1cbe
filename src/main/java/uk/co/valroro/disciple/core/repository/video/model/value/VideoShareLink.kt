/*
 * Holds a video share URL with its post id and code.
 */
package uk.co.valroro.disciple.core.repository.video.model.value

data class VideoShareLink (
    val url: String,
    val postId: Long,
    val code: String
)
