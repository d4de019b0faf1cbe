package comment.mapper

import android.graphics.Typeface
import app.comments2.CommentAuthor
import app.comments2.CommentMetadata
import app.comments2.CommentV2
import app.comments2.StickerData2
import app.feed.posts.Hashtag
import app.feed.posts.MediaType2
import app.feed.posts.Mention
import app.feed.posts.PostExternalLink
import app.feed.posts.PostMedia
import app.feed.posts.PostParagraph
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentWallGifDto
import uk.co.valroro.disciple.core.service.comments.dto.StickerDto

/**
 * selectImage may return null, and every caller then falls back to a null or empty URL rather than
 * failing.
 */
class CommentViewMapper(
        private val typeface: Typeface,
        private val selectImage: (ImageVersions2, Float) -> ImageVersion2?
) {
    /**
     * Returns the ids in the same order as the input list.
     */
    fun toIds(comments: List<CommentDto>) = comments.map { it.id }.toList()

    /**
     * showRepliesLink is only stored in the metadata, and both page methods below pass false for
     * it.
     */
    fun toDomainComment(comment: CommentDto, showRepliesLink: Boolean): CommentV2 =
            comment.run {
                // A null at any step, such as no avatar or no chosen version, leaves the author
                // image URL null rather than empty.
                val imageUrl = author.avatar?.toImage()?.let { image -> selectImage(image.versions, 300f)?.baseUrl }

                CommentV2(
                        id.toString(),
                        replyToId,
                        CommentAuthor(
                                author.id.toString(),
                                author.displayName ?: "",
                                author.verified,
                                imageUrl),
                        CommentMetadata(
                                edited,
                                showRepliesLink,
                                publishedAt,
                                liked,
                                likesCount,
                                aspectRatio,
                                repliesCount),
                        PostParagraph(
                                content,
                                edited,
                                hashtags.map { Hashtag(it.text, it.indices) },
                                mentions.map { Mention(it.userId, it.indices) }),
                        toMedia(comment),
                        externalLinks.map {
                            PostExternalLink(
                                    it.canonicalUrl,
                                    // fall back to the canonical URL when the metadata has none
                                    it.ogMetadata.url.let { externalUrl ->
                                        if (externalUrl.isEmpty()) {
                                            // A null canonical URL gives an empty string here, so
                                            // with url "" and canonicalUrl null the link's URL is
                                            // "".
                                            it.canonicalUrl ?: ""
                                        } else {
                                            it.ogMetadata.url }
                                    },
                                    it.ogMetadata.type,
                                    it.ogMetadata.imageUrl,
                                    it.ogMetadata.title,
                                    it.ogMetadata.siteName,
                                    it.ogMetadata.description)
                        },
                        sticker?.toSticker())
            }

    /**
     * Media are appended in a fixed order: all images, then all gifs, then all videos. For
     * example, two images, one gif and one video give four entries in that order.
     */
    private fun toMedia(comment: CommentDto): List<PostMedia> = mutableListOf<PostMedia>().apply {
        comment.run {
            // Each image is paired with its chosen version. When selectImage returns null, the
            // entry is still added, with an empty URL and null width and height.
            addAll(images
                    .map { it.toImage() }
                    .map { image -> selectImage(image.versions, 700f) to image }
                    .map { (imageVersion, image) ->
                        PostMedia(
                                image.id,
                                MediaType2.IMAGE,
                                imageVersion?.baseUrl ?: "",
                                false,
                                false,
                                imageVersion?.width,
                                imageVersion?.height)
                    }
            )
            // Gifs take the same path as images, but all of them carry the id "0" from toGifImage.
            addAll(gifs
                    .map { it.toGifImage() }
                    .map { image -> selectImage(image.versions, 700f) to image }
                    .map { (imageVersion, image) ->
                        PostMedia(
                                image.id,
                                MediaType2.GIF,
                                imageVersion?.baseUrl ?: "",
                                false,
                                false,
                                imageVersion?.width,
                                imageVersion?.height)
                    }
            )
            // Videos skip selectImage and use the thumbnail URL (empty when null) and the
            // thumbnail dimensions. They pass checkForAd where images and gifs pass false.
            addAll(videos
                    .map { video ->
                        (PostMedia(
                                video.id.toString(),
                                MediaType2.VIDEO,
                                video.thumbnailUrl ?: "",
                                video.checkForAd,
                                false,
                                video.thumbnailDimensions.width,
                                video.thumbnailDimensions.height
                        ))
                    }
            )
        }
    }

    /**
     * Replies are mapped with showRepliesLink false, and meta.next is passed through as the page's
     * next value.
     */
    fun toRepliesPage(replies: CommentRepliesResponseDto): CommentsV2Response {
        return replies.run {
            CommentsV2Response(this.replies.map { toDomainComment(it, false) }, meta.next)
        }
    }

    /**
     * Top-level comments also get showRepliesLink false, so neither page method asks for a replies
     * link.
     */
    fun toCommentsPage(comments: CommentsResponseDto) = comments.run {
        CommentsV2Response(this.comments.map { toDomainComment(it, false) }, meta.next)
    }

    /**
     * Calls CommentMapper's toImageVersionEntry through with, while toImage below uses this
     * class's own copy. Both convert entries the same way.
     */
    private fun CommentWallGifDto.toGifImage(): ImageFromApi =
            "0".let { id ->
                ImageFromApi(id,
                        this.webp
                                .versions
                                .map { with(CommentMapper) { it.toImageVersionEntry() } }
                                .toMap()
                                .let { versions -> ImageVersions2(versions) }
                )
            }

    fun CommentImageVersionsDto.toImage(): ImageFromApi =
            this.run {
                ImageFromApi(
                        id.toString(),
                        versions.map { it.toImageVersionEntry() }
                                .toMap()
                                .let { versions -> ImageVersions2(versions) }
                )
            }

    /**
     * Null strings become empty and a null width or height becomes 0, the same as in
     * CommentMapper.
     */
    fun Map.Entry<String, CommentImageVersionDto>
            .toImageVersionEntry(): Pair<String, ImageVersion2> =
            key to ImageVersion2(
                    value.baseUrl.orEmpty(),
                    value.thumbnailUrl.orEmpty(),
                    value.extension.orEmpty(),
                    value.mimeType.orEmpty(),
                    value.width ?: 0,
                    value.height ?: 0)

    /**
     * Uses png, and tries webp only when png is null. The result is null when the DTO is null, has
     * neither image, or when selectImage or the chosen version gives no base URL.
     */
    private fun StickerDto?.toSticker(): StickerData2? =
            (this?.png ?: this?.webp)
                    ?.toImage()
                    ?.versions
                    ?.let { selectImage(it, 300f) }
                    ?.baseUrl
                    ?.let {
                        // Pairs the sticker id with the chosen URL.
                        if (this != null) { StickerData2(this.id, it) }
                        else null
                    }
}
