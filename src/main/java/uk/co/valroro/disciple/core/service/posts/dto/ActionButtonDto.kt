/*
 * Holds one action button's id, label, link, secret flag and product name.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ActionButtonDto(
    val id: Int,
    val text: String?,
    val url: String?,
    val secret: Boolean,
    val productName: String?
)
