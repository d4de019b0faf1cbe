/*
 * Converts post-related DTOs into the app's entity and value objects through stateless companion
 * functions, so callers need no instance. toPost builds a whole post by calling the smaller
 * converters for the action button, links, poll, author, videos, gifs, mentions, hashtags and
 * external links. It hands group and image conversion to other mappers. Converters that take a
 * nullable DTO return null for null, and several others turn missing text into empty strings.
 */
package app.dto.mapper

import app.groups.DtoMapper as GroupsDtoMapper
import app.feed.posts.PostActionButton as ActionButton
import app.feed.posts.PostExternalLink as ExternalLink2
import app.feed.posts.Hashtag
import app.feed.posts.Mention
import app.identity.Report
import app.identity.ThumbnailDimensions
import app.identity.Video2
import app.identity.VideoVersion
import app.identity.VideoVersions
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MediaType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.posts.model.entity.ImageLink
import uk.co.valroro.disciple.core.repository.posts.model.entity.Poll
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.Question
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.ActionButtonDto
import uk.co.valroro.disciple.core.service.posts.dto.AuthorDto
import uk.co.valroro.disciple.core.service.posts.dto.ExternalLinkDto
import uk.co.valroro.disciple.core.service.posts.dto.HashtagDto
import uk.co.valroro.disciple.core.service.posts.dto.LinksDto
import uk.co.valroro.disciple.core.service.posts.dto.MentionDto
import uk.co.valroro.disciple.core.service.posts.dto.PollDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.QuestionDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportDto
import uk.co.valroro.disciple.core.service.posts.dto.ShareLinkDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoThumbnailDimensionsDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionsDto
import uk.co.valroro.disciple.core.service.posts.dto.WallGifDto
import app.image2.ImageVersionMapper

class DtoMapper {

    companion object {

        /**
         * A null DTO yields null, so toPost can pass an absent action button straight through;
         * otherwise the five fields are copied in constructor order.
         */
        fun toActionButton(entry: ActionButtonDto?): ActionButton? =
                if (entry != null) {
                    ActionButton(entry.id, entry.text, entry.url, entry.secret, entry.productName)
                } else {
                    null
                }

        /**
         * The numeric id becomes a string and a null display name becomes "". A null relationship
         * falls back to the "no_relation" name before the Relationship lookup. The avatar is
         * converted only when present, otherwise it stays null.
         */
        fun toFriend(entry: AuthorDto) = Friend(entry.id.toString(), entry.displayName ?: "", Relationship.getByName(entry.relationship ?: "no_relation"), entry.acceptsFriendsRequests, entry.verified, entry.avatar?.let { ImageVersionMapper.toImage(it) })

        /**
         * The canonical URL is copied as is, while each null Open Graph field becomes an empty
         * string, so none of those six values ends up null.
         */
        fun toExternalLink(entry: ExternalLinkDto) = ExternalLink2(entry.canonicalUrl, entry.ogMetadata.url ?: "", entry.ogMetadata.type ?: "", entry.ogMetadata.imageUrl ?: "", entry.ogMetadata.title ?: "", entry.ogMetadata.siteName ?: "", entry.ogMetadata.description ?: "")

        /**
         * Only the webp versions of the gif are used, and the id is a fixed "0" rather than a
         * value taken from the DTO.
         */
        fun toImage(it: WallGifDto) = ImageFromApi("0", ImageVersions2(ImageVersionMapper.toImageVersions(it.webp.versions)))

        fun toHashtag(entry: HashtagDto) = Hashtag(entry.text, entry.indices)

        fun toImageLink(entry: LinksDto?): ImageLink? =
                if (entry != null) {
                    // A links DTO with no image still produces an ImageLink, with a null URL and
                    // shareable false.
                    ImageLink(entry.image?.url, entry.image?.shareable ?: false)
                } else {
                    null
                }

        fun toMention(entry: MentionDto) = Mention(entry.userId, entry.indices)

        /**
         * Questions keep their order as each goes through toQuestion.
         */
        fun toPoll(entry: PollDto?): Poll? =
                if (entry != null) {
                    Poll(entry.id, entry.endsAt, entry.resultsHiddenUntilFinished, entry.resultsHiddenUntilVoted, entry.questions.map { toQuestion(it) })
                } else {
                    null
                }

        /**
         * A highlighted comment is converted by a recursive toPost call, so nested comments follow
         * the same rules. The media type name must resolve, because the !! throws
         * NullPointerException when MediaType.getByName returns null. Null mention, hashtag and
         * external link lists become empty lists, while images, videos and gifs are mapped without
         * a null check. commentable, likeable and shareable are true only when the DTO value
         * equals true, so a missing value gives false.
         */
        fun toPost(it: PostDto): Post = Post(it.id.toString(), it.likesCount, it.commentsCount, it.shareLinksCount, it.subscriberOnly, it.liked, it.sponsored, it.exclusive,
                it.publicUrl, it.wall, it.edited, GroupsDtoMapper.convertGroup(it.group), toActionButton(it.actionButton), it.highlightedComment?.let { comment -> toPost(comment) }, toImageLink(it.links),
                toPoll(it.poll), toFriend(it.author), it.content, null, publishedAt = it.publishedAt, images = it.images.map { image -> ImageVersionMapper.toImage(image) },
                videos = it.videos.map { video -> toVideo(video) }, gifs = it.gifs.map { gif -> toImage(gif) }, mediaType = MediaType.getByName(it.mediaType)!!,
                aspectRatio = it.aspectRatio,
                mentions = it.mentions?.map { mention -> toMention(mention) } ?: listOf(),
                hashtags = it.hashtags?.map { hashtag -> toHashtag(hashtag) } ?: listOf(),
                externalLinks = it.externalLinks?.map { link -> toExternalLink(link) } ?: listOf(),
                commentable = it.commentable == true, likeable = it.likeable == true,
                shareable = it.shareable == true)

        fun toQuestion(entry: QuestionDto) = Question(entry.id, entry.content, entry.voted, entry.votesCount)

        fun toReport(entry: ReportDto) = Report(entry.id, entry.authorId, entry.reportableType, entry.reportableId, entry.reason)

        fun toShareLink(entry: ShareLinkDto) = ShareLink(entry.url, entry.postId, entry.code)

        /**
         * Versions and thumbnail dimensions go through their own helpers, and the other fields are
         * copied unchanged.
         */
        fun toVideo(entry: VideoDto) = Video2(entry.id, toVideoVersions(entry.versions), entry.playlistUrl,
                entry.checkForAd, entry.thumbnailUrl, toThumbnailDimensions(entry.thumbnailDimensions))

        fun toThumbnailDimensions(entry: VideoThumbnailDimensionsDto) = ThumbnailDimensions(entry.width, entry.height)

        fun toVideoVersion(entry: VideoVersionDto) = VideoVersion(entry.baseUrl, entry.thumbnailUrl, entry.width, entry.height)

        /**
         * Each quality level is optional, so a missing low, medium or high version stays null
         * instead of being converted.
         */
        fun toVideoVersions(entry: VideoVersionsDto) = VideoVersions(entry.lowQuality?.let { toVideoVersion(it) }, entry.mediumQuality?.let { toVideoVersion(it) }, entry.highQuality?.let { toVideoVersion(it) })
    }

}
