/*
 * Groups a url, a post id and a code, each of which may be null.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class ShareLink (
    val url: String?,
    val postId: Long?,
    val code: String?
)
