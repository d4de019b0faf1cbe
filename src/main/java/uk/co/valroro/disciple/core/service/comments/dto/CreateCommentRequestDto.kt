/*
 * Gathers a new comment's text, subscriber-only flag (default false), media string lists, GIF
 * provider, sticker, mentions and link.
 */
package uk.co.valroro.disciple.core.service.comments.dto

/**
 * The list fields are var and start empty, so callers can fill them later; mentions stays null
 * unless set.
 */
data class CreateCommentRequestDto(
    val content: String? = null,
    val subscriberOnly: Boolean = false,
    var images: List<String> = arrayListOf(),
    var videos: List<String> = arrayListOf(),
    var gif_ids: List<String> = arrayListOf(),
    var gif_provider: String? = null,
    var mediaType: String? = null,
    var stickerId: String? = null,
    var mentions: List<Long>? = null,
    var externalLinkUrl: String? = null
)
