/*
 * Carries a share link's URL, post id and code, each nullable.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ShareLinkDto constructor(
        val url: String?,
        val postId: Long?,
        val code: String?
)
