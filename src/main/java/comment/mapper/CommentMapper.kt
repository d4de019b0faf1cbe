/*
 * Converts comment DTOs from the comments service into app model types, and one app request back
 * into a DTO. toComment is the main path: it builds the author with toFriend and maps each nested
 * list through the extension functions on this object. Those functions share toImage and
 * toImageVersionEntry for every image field. No function keeps state, so they can be called in any
 * order, and CommentViewMapper reuses toImageVersionEntry from here.
 */
package comment.mapper

import app.comment2.Comment
import app.comment2.CreateCommentRequest
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import app.feed.posts.PostExternalLink as ExternalLink
import app.feed.posts.Hashtag
import app.feed.posts.Mention
import app.identity.Report
import app.identity.ThumbnailDimensions
import app.identity.Video2 as Video
import app.identity.VideoVersion
import app.identity.VideoVersions
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MediaType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.service.comments.dto.CommentAuthorDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentExternalLinkDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentHashtagDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentMentionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentWallGifDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentDto
import uk.co.valroro.disciple.core.service.comments.dto.StickerDto
import uk.co.valroro.disciple.core.service.comments.dto.VideoThumbnailDimensionsDto

object CommentMapper {
    /**
     * A null display name becomes an empty string, and a null relationship is looked up under the
     * name "no_relation". The avatar is converted only when it is present, and the last four
     * arguments are always 0.
     */
    fun toFriend(comment: CommentAuthorDto): Friend = comment.run {
        Friend(
            id.toString(),
            displayName.orEmpty(),
            Relationship.getByName(relationship ?: "no_relation"),
            acceptsFriendsRequests,
            verified,
            avatar?.toImage(),
            0,
            0,
            0,
            0
        )
    }

    /**
     * Each nested list is mapped element by element, so empty lists stay empty and order is kept.
     * If MediaType.getByName returns null for the mediaType string, the !! throws a
     * NullPointerException and the whole comment fails to map.
     */
    fun toComment(comment: CommentDto): Comment = comment.run {
        Comment(
            id = id.toString(),
            sticker = sticker?.toSticker(),
            repliesCount = repliesCount,
            author = toFriend(author),
            content = content,
            publishedAt = publishedAt,
            liked = liked,
            likesCount = likesCount,
            images = images.map { it.toImage() },
            videos = videos.map { it.toVideo() },
            gifs = gifs.map { it.toGifImage() },
            mediaType = MediaType.getByName(mediaType)!!,
            aspectRatio = aspectRatio,
            mentions = mentions.map { it.toMention() },
            hashtags = hashtags.map { it.toHashtag() },
            externalLinks = externalLinks.map { it.toExternalLink() },
            edited = edited
        )
    }

    fun toReport(it: ReportCommentDto) = Report(
        id = it.id,
        authorId = it.authorId,
        reportableType = it.reportableType,
        reportableId = it.reportableId,
        reason = it.reason)

    /**
     * This runs in the outbound direction, copying each field of the app request unchanged into
     * the DTO.
     */
    fun toCreateRequest(it: CreateCommentRequest): CreateCommentRequestDto = CreateCommentRequestDto(
        content = it.content,
        subscriberOnly = it.subscriberOnly,
        images = it.images,
        videos = it.videos,
        gif_ids = it.gif_ids,
        gif_provider = it.gif_provider,
        mediaType = it.mediaType,
        stickerId = it.stickerId,
        mentions = it.mentions,
        externalLinkUrl = it.externalLinkUrl
    )

    /**
     * The nested ogMetadata is flattened into the link. Its url is copied even when empty, whereas
     * CommentViewMapper falls back to the canonical URL in that case.
     */
    fun CommentExternalLinkDto.toExternalLink(): ExternalLink = this.run {
        ExternalLink(
            canonicalUrl = canonicalUrl,
            url = ogMetadata.url,
            type = ogMetadata.type,
            imageUrl = ogMetadata.imageUrl,
            title = ogMetadata.title,
            siteName = ogMetadata.siteName,
            description = ogMetadata.description
        )
    }

    /**
     * Every gif gets the constant id "0", not an id from the DTO. Only the webp versions are read,
     * and they are collected into a map with the same keys.
     */
    fun CommentWallGifDto.toGifImage(): ImageFromApi = "0".let { id ->
        ImageFromApi(
            id,
            webp
                .versions
                .map { it.toImageVersionEntry() }
                .toMap()
                .let { versions -> ImageVersions2(versions) }
        )
    }

    fun CommentHashtagDto.toHashtag(): Hashtag = Hashtag(text, indices)

    /**
     * The numeric id becomes a string, and the versions map is rebuilt entry by entry with the
     * same keys.
     */
    fun CommentImageVersionsDto.toImage(): ImageFromApi = this.run {
        ImageFromApi(
            id.toString(),
            versions.map { it.toImageVersionEntry() }
                .toMap()
                .let { versions -> ImageVersions2(versions) }
        )
    }

    /**
     * The key is kept. Null strings become empty and a null width or height becomes 0, so an entry
     * with only a baseUrl yields width 0 and height 0 instead of failing.
     */
    fun Map.Entry<String, CommentImageVersionDto>
        .toImageVersionEntry(): Pair<String, ImageVersion2> = Pair(key, ImageVersion2(
        value.baseUrl.orEmpty(),
        value.thumbnailUrl.orEmpty(),
        value.extension.orEmpty(),
        value.mimeType.orEmpty(),
        value.width ?: 0,
        value.height ?: 0))

    fun CommentMentionDto.toMention(): Mention = Mention(
        userId = userId,
        indices = indices
    )

    /**
     * png and webp are converted independently, and each stays null when the DTO lacks it.
     */
    fun StickerDto.toSticker(): Sticker = this.run {
        Sticker(
            id,
            png?.toImage(),
            webp?.toImage()
        )
    }

    fun CommentVideoDto.toVideo(): Video = this.run {
        Video(
            id,
            versions.toVideoVersions(),
            playlistUrl,
            checkForAd,
            thumbnailUrl,
            thumbnailDimensions.toThumbnailDimensions()
        )
    }

    fun VideoThumbnailDimensionsDto.toThumbnailDimensions(): ThumbnailDimensions =
        ThumbnailDimensions(width, height)

    /**
     * The receiver is nullable, so a missing quality level maps to null without a check at each
     * call.
     */
    fun CommentVideoVersionDto?.toVideoVersion(): VideoVersion? = this?.run {
        VideoVersion(baseUrl, thumbnailUrl, width, height)
    }

    /**
     * For example, a DTO with only highQuality set yields VideoVersions(null, null, version).
     */
    fun CommentVideoVersionsDto.toVideoVersions(): VideoVersions = this.run {
        VideoVersions(
            lowQuality.toVideoVersion(),
            mediumQuality.toVideoVersion(),
            highQuality.toVideoVersion()
        )
    }
}
