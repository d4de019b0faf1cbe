/*
 * Holds an optional image link inside a links object.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class LinksDto(
    val image: ImageLinkDto?
)
