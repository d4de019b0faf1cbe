/*
 * Carries one comment with its author, text, publish time, like and reply counts, media lists,
 * mentions, hashtags and external links.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import org.joda.time.DateTime

/**
 * Only author has no default, so each instance must be given one; sticker, repliesCount, liked and
 * mediaType are var and can change after construction, which also changes data-class equality and
 * hash results.
 */
data class CommentDto (
        val id: Long = 0,
        var sticker: StickerDto? = null,
        var repliesCount: Int = 0,

        val author: CommentAuthorDto,
        val content: String? = null,
        val publishedAt: DateTime? = null,
        val edited: Boolean = false,
        var liked: Boolean = false,
        val likesCount: Int = 0,
        val images: List<CommentImageVersionsDto> = emptyList(),
        val videos: List<CommentVideoDto> = emptyList(),
        val gifs: List<CommentWallGifDto> = emptyList(),
        var mediaType: String = "",
        val aspectRatio: Float? = null,
        val mentions: List<CommentMentionDto> = emptyList(),
        val hashtags: List<CommentHashtagDto> = emptyList(),
        val externalLinks: List<CommentExternalLinkDto> = emptyList(),
        val replyToId: String? = null
)
