/*
 * Groups up to three video renditions by quality tier; each tier defaults to null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoVersionsDto(
    val lowQuality: CommentVideoVersionDto? = null,
    val mediumQuality: CommentVideoVersionDto? = null,
    val highQuality: CommentVideoVersionDto? = null
)
