/*
 * Read-only share link result holding a URL, a post id and a code, each of which may be null.
 */
package uk.co.valroro.disciple.core.service.video.dto

class PostShareLinkDto(
    val url: String?,
    val postId: Long?,
    val code: String?
)
