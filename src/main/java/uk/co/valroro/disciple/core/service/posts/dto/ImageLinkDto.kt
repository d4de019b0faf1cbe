/*
 * Image link whose URL defaults to null and shareable flag to false.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ImageLinkDto(
    val url: String? = null,
    val shareable: Boolean = false
)
