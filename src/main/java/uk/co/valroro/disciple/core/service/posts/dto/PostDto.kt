/*
 * Holds one post as a data class: its counters, flags, text, publish time, image, video and gif
 * lists, and nested group, poll, links, action button and author objects. A nested PostDto holds
 * the highlighted comment, so posts can nest.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupDto

/**
 * Every property except author has a default, so author is the only required argument. liked and
 * mediaType are var and can change after construction. The nullable mentions, hashtags and
 * externalLinks default to empty lists, not null. The nullable commentable, likeable and shareable
 * flags default to true.
 */
data class PostDto(
        val id: Long = 0,
        val likesCount: Int = 0,
        val commentsCount: Int = 0,
        val shareLinksCount: Int = 0,
        val subscriberOnly: Boolean = false,
        var liked: Boolean = false,
        val sponsored: Boolean = false,
        val exclusive: Boolean = false,
        val publicUrl: String? = null,
        val wall: String? = null,
        val edited: Boolean = false,
        val group: GroupDto? = null,
        val actionButton: ActionButtonDto? = null,
        val highlightedComment: PostDto? = null,
        val links: LinksDto? = null,
        val poll: PollDto? = null,
        val author: AuthorDto,
        val content: String? = null,
        val publishedAt: DateTime? = null,
        val images: List<CommonImageVersionsDto> = listOf(),
        val videos: List<VideoDto> = listOf(),
        val gifs: List<WallGifDto> = listOf(),
        var mediaType: String = "",
        val aspectRatio: Float? = null,
        val mentions: List<MentionDto>? = listOf(),
        val hashtags: List<HashtagDto>? = listOf(),
        val externalLinks: List<ExternalLinkDto>? = listOf(),
        val commentable: Boolean? = true,
        val likeable: Boolean? = true,
        val shareable: Boolean? = true,
        val commentingEnabled: Boolean = true
)
