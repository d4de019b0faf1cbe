/*
 * Turns API post objects into the feed's WallPost model, and also pulls id lists out of a batch of
 * posts. toWallPost builds the metadata, paragraph, author, buttons, links, media, poll and
 * loading flag from one PostDto, and toUploadedPost returns the same thing. The mapper holds no
 * state of its own. Picking an image size is left to the injected selectImage function, which is
 * called with 200f for avatars and 1024f for post images and gifs.
 */
package app.dto.mapper

import app.feed.posts.Hashtag
import app.feed.posts.Mention
import app.feed.posts.MediaType2
import app.feed.posts.PostActionButton
import app.feed.posts.PostAuthor
import app.feed.posts.PostExternalLink
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia
import app.feed.posts.PostMetadata
import app.feed.posts.PostParagraph
import app.feed.posts.PostPoll
import app.feed.posts.PostQuestion
import app.feed.posts.WallPost
import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.WallGifDto

/**
 * When selectImage returns null, the affected URL becomes null for the avatar or "" for media, and
 * the media width and height become null.
 */
class PostMapper(
    private val selectImage: (ImageVersions2, Float) -> ImageVersion2?
) {
    /**
     * distinct keeps the first occurrence in order, so ids [5, 7, 5] give [5, 7].
     */
    fun likeablePostIds(posts: List<PostDto>): List<Long> = posts.map { it.id }.distinct()

    /**
     * Posts without a poll add nothing, and duplicates are not removed, so two posts that both
     * list question 9 give [9, 9].
     */
    fun pollQuestionIds(posts: List<PostDto>): List<Long> = posts.flatMap { post ->
        post.poll?.questions?.map { it.id } ?: emptyList()
    }

    /**
     * Every gif converted here gets the id "0", so all gif PostMedia entries share that id.
     */
    private fun WallGifDto.toImage(): ImageFromApi = ImageFromApi(
        id = "0",
        versions = ImageVersions2(ImageVersionMapper.toImageVersions(webp.versions))
    )

    /**
     * This is a member extension, so callers can only use it where a PostMapper is in scope. The
     * numeric id is turned into a string.
     */
    fun CommonImageVersionsDto.toImage() : ImageFromApi = ImageFromApi(
        id = this.id.toString(),
        versions = ImageVersions2(ImageVersionMapper.toImageVersions(this.versions))
    )

    fun toUploadedPost(post: PostDto): WallPost = toWallPost(post)

    fun toWallPost(post: PostDto): WallPost {
        // Missing likeable, commentable and shareable flags default to true, while a missing
        // image-link shareable flag defaults to false. editable is always false here, and missing
        // strings become "".
        return WallPost(
            id = post.id.toString(),
            metadata = PostMetadata(
                wall = post.wall ?: "",
                edited = post.edited,
                subscriberOnly = post.subscriberOnly,
                exclusive = post.exclusive,
                publishedAt = post.publishedAt,
                publicUrl = post.publicUrl ?: "",
                sponsored = post.sponsored,
                liked = post.liked,
                likeable = post.likeable ?: true,
                likesCount = post.likesCount,
                commentable = post.commentable ?: true,
                commentsCount = post.commentsCount,
                shareLinksCount = post.shareLinksCount,
                shareable = post.shareable ?: true,
                editable = false,
                groupKey = post.group?.key,
                groupName = post.group?.name
            ),
            paragraph = PostParagraph(
                content = post.content,
                edited = post.edited,
                hashtags = post.hashtags?.map { Hashtag(text = it.text, indices = it.indices) }
                    ?: emptyList(),
                mentions = post.mentions?.map { Mention(userId = it.userId, indices = it.indices) }
                    ?: emptyList()
            ),
            author = PostAuthor(
                id = post.author.id.toString(),
                displayName = post.author.displayName ?: "",
                verified = post.author.verified,
                avatar = post.author.avatar?.toImage()?.let { selectImage(it.versions, 200f) }?.baseUrl
            ),
            buttons = post.actionButton?.let {
                // A post maps to at most one action button, because the DTO holds a single
                // optional one.
                listOf(
                    PostActionButton(
                        id = it.id,
                        text = it.text,
                        url = it.url,
                        secret = it.secret,
                        productName = it.productName
                    )
                )
            } ?: emptyList(),
            links = post.externalLinks?.map {
                // The url falls back from the Open Graph url to the canonical url and then to "".
                PostExternalLink(
                    canonicalUrl = it.canonicalUrl,
                    url = it.ogMetadata.url ?: it.canonicalUrl ?: "",
                    type = it.ogMetadata.type ?: "",
                    imageUrl = it.ogMetadata.imageUrl ?: "",
                    title = it.ogMetadata.title ?: "",
                    siteName = it.ogMetadata.siteName ?: "",
                    description = it.ogMetadata.description ?: "",
                )
            } ?: emptyList(),
            imageLink = PostImageLink(
                url = post.links?.image?.url,
                shareable = post.links?.image?.shareable ?: false
            ),
            media = mapMedia(post),
            poll = mapPoll(post),
            isLoading = hasIncompleteMedia(post)
        )
    }

    fun mapMedia(post: PostDto): List<PostMedia> {
        // Media come out in a fixed order: images, then gifs, then videos. With 2 images, 1 gif
        // and 1 video, the list is [image, image, gif, video].
        val images = post.images.map { dto ->
            val image = dto.toImage()
            // The selected version supplies the url, width and height together. If nothing is
            // selected, the url is "" and the dimensions are null.
            val baseUrl = selectImage(image.versions, 1024f)
            PostMedia(
                id = image.id,
                type = MediaType2.IMAGE,
                url = baseUrl?.baseUrl ?: "",
                checkForAd = false,
                premium = post.subscriberOnly,
                width = baseUrl?.width,
                height = baseUrl?.height
            )
        }
        val gifs = post.gifs.map { dto ->
            val gif = dto.toImage()
            val baseUrl = selectImage(gif.versions, 1024f)
            PostMedia(
                id = gif.id,
                type = MediaType2.GIF,
                url = baseUrl?.baseUrl ?: "",
                checkForAd = false,
                premium = post.subscriberOnly,
                width = baseUrl?.width,
                height = baseUrl?.height
            )
        }
        // Videos skip selectImage. They use the thumbnail url and dimensions directly and are the
        // only media that keep the DTO's checkForAd value.
        val videos = post.videos.map { dto ->
            PostMedia(
                id = dto.id.toString(),
                type = MediaType2.VIDEO,
                url = dto.thumbnailUrl ?: "",
                checkForAd = dto.checkForAd,
                premium = post.subscriberOnly,
                width = dto.thumbnailDimensions.width,
                height = dto.thumbnailDimensions.height
            )
        }
        return images + gifs + videos
    }

    private fun mapPoll(post: PostDto): PostPoll? {
        // Returns null when the post has no poll. Otherwise each question is copied with its vote
        // state and vote count.
        return post.poll?.let { poll ->
            PostPoll(
                id = poll.id,
                endAt = poll.endsAt,
                resultsHiddenUntilFinished = poll.resultsHiddenUntilFinished,
                resultsHiddenUntilVoted = poll.resultsHiddenUntilVoted,
                questions = poll.questions.map {
                    PostQuestion(
                        id = it.id,
                        content = it.content,
                        voted = it.voted,
                        votesCount = it.votesCount,
                    )
                }
            )
        }
    }

    // True when the first image, video or gif has no usable versions yet
    private fun hasIncompleteMedia(post: PostDto): Boolean {
        // Only the item at index 0 is checked. A null versions list counts as empty because of
        // orEmpty, so later items never affect the result.
        val partialImages = post.images.isNotEmpty() && post.images[0].versions.orEmpty().isEmpty()
        // For a video, having no lowQuality version is what marks it as still in progress.
        val partialVideo = post.videos.isNotEmpty() && post.videos[0].versions.lowQuality == null
        val partialGifs = post.gifs.isNotEmpty() && post.gifs[0].webp.versions.orEmpty().isEmpty()
        // The result becomes WallPost.isLoading, so any single partial first item marks the whole
        // post as loading.
        return partialImages || partialVideo || partialGifs
    }
}
