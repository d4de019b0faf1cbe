/*
 * Turns a WallPost into the state of a WallPostVM and its child widget view models.
 * populateWallPost is the entry point: it fills the author, paragraph, images, link, poll, button
 * and social models through the extension functions below and collects the PostComponent entries
 * that should be shown. The list is published through visibleComponents, which WallWidget observes
 * to show or hide its child views. Each component's section only fills its model when that
 * component is added, so a hidden widget can keep data from an earlier post.
 */
package app.wall

import app.author.AuthorViewModel
import app.feed.posts.PostActionButton
import app.feed.posts.PostAuthor
import app.feed.posts.PostExternalLink
import app.feed.posts.PostMetadata
import app.feed.posts.PostParagraph
import app.feed.posts.PostPoll
import app.feed.posts.WallPost
import app.link.LinkViewItem
import app.link.LinkWidgetItem
import app.link.LinkWidgetVM
import app.link.link
import app.link.LinkWidgetViewModel
import app.paragraph.ParagraphSpans
import app.image.ImageDisplayer.AvatarPlaceholder
import poll.PollWidgetViewModel
import app.poll.model.PollData
import app.poll.model.PollQuestionItem
import app.social.SocialModel
import app.social.SocialState
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM
import app.button.ButtonWidgetVM

/**
 * Only the first link is used, and the call does nothing on an empty list, so the widget keeps
 * whatever link it held before; the URL also fills the description.
 */
fun LinkWidgetVM.applyFirstLinkToView(links: List<PostExternalLink>) {
    if (links.isNotEmpty()) {
        link = LinkWidgetItem(
            title = links[0].title,
            description = links[0].url,
            image = links[0].imageUrl,
            url = links[0].url
        )
    }
}

/**
 * Same first-link-only rule as above, but for LinkWidgetViewModel, with the link's own description
 * instead of its URL.
 */
fun LinkWidgetViewModel.applyFirstLinkToLinkView(links: List<PostExternalLink>) {
    if (links.isNotEmpty()) {
        link = LinkViewItem(
            title = links[0].title,
            description = links[0].description,
            imageUrl = links[0].imageUrl,
            url = links[0].url
        )
    }
}

/**
 * A null poll leaves the widget's earlier poll in place; otherwise each question is copied into a
 * PollQuestionItem in the same order.
 */
fun PollWidgetViewModel.applyPoll(postPoll: PostPoll?) {
    postPoll?.let {
        setPoll(PollData(
            id = postPoll.id,
            endAt = postPoll.endAt,
            isResultsHiddenUntilFinished = postPoll.isResultsHiddenUntilFinished,
            isResultsHiddenUntilVoted = postPoll.isResultsHiddenUntilVoted,
            questions = postPoll.questions.map { question ->
                PollQuestionItem(
                    id = question.id,
                    content = question.content,
                    isVoted = question.isVoted,
                    votesCount = question.votesCount)
            }
        ))
    }
}

/**
 * The first, unnamed flag is true when commenting is allowed or comments already exist. For
 * example, commenting disabled with 3 comments gives true, false, 3 for the three comment values.
 */
fun SocialModel.applySocialActions(metadata: PostMetadata) {
    update(SocialState(

        // Comments
        metadata.isCommentable || metadata.commentsCount > 0,
        metadata.isCommentable,
        metadata.commentsCount,

        // Share
        shareable = metadata.isShareable,

        // Likes
        likeable = metadata.isLikeable,
        liked = metadata.isLiked,
        likesCount = metadata.likedCount
    ))
}

/**
 * Must run before the post is shown and again for each new post, since it replaces the visible
 * component list. wallWidth and stickerWidth go only to the paragraph, and forceCompactContent
 * goes only to the image list.
 */
fun WallPostVM.populateWallPost(
    wallWidth: Int,
    post: WallPost,
    forceCompactContent: Boolean = false,
    stickerWidth: Int,
    forceUseGroupName: Boolean = false,
    hasPlaceholderAuthorAvatar: Boolean = false,
    forcePlainImage: Boolean = false,
    showNoCommentIcon: Boolean = false) {

    this.metadataKey = post.metadata.groupKey

    // Order of adds follows the sections below. AUTHOR and SOCIAL_ACTIONS are always added, and
    // the others depend on the post's content.
    val visible = mutableListOf<PostComponent>()

    // AUTHOR
    authorWidgetVM.applyAuthor(
        author = post.author,
        metadata = post.metadata,
        placeHolderId = AvatarPlaceholder.POST,
        forceUseGroupName = forceUseGroupName,
        forceCompactContent =  hasPlaceholderAuthorAvatar
    )
    visible.add(PostComponent.AUTHOR)

    // PARAGRAPH
    if (post.paragraph.content.isNullOrEmpty().not()) {
        visible.add(PostComponent.PARAGRAPH)
        paragraphWidgetVM.applyParagraph(wallWidth, post.paragraph, stickerWidth, forcePlainImage)
    }

    // IMAGES
    if (post.media.isNotEmpty()) {
        // While the post is loading, media show as PROCESSING instead of IMAGE_LIST, and the image
        // list model is not updated until a later call with isLoading false.
        if (post.isLoading) {
            visible.add(PostComponent.PROCESSING)
        } else {
            visible.add(PostComponent.IMAGE_LIST)
            imageListWidgetVM.updateMedia(post.media, post.imageLink, forceCompactContent)
        }
    }

    // LINKS
    if (post.links.isNotEmpty()) {
        visible.add(PostComponent.LINKS)
        linkWidgetVM.applyFirstLinkToLinkView(post.links)
    }

    // POLL
    if (post.poll != null) {
        visible.add(PostComponent.POLL)
        pollWidgetVM.applyPoll(post.poll)
    }

    // BUTTONS
    if (post.buttons.isNotEmpty()) {
        visible.add(PostComponent.BUTTON)
        // Only the first button is applied, even when a post has several.
        buttonWidgetVM.applyButton(post.buttons[0])
    }

    // SOCIAL ACTIONS
    visible.add(PostComponent.SOCIAL_ACTIONS)
    socialActionsVM.applySocialActions(post.metadata)
    if (post.isLoading) {
        // Social actions and the dot menu both follow the loading state, so a loading post cannot
        // be liked, shared or opened from its menu until it is mapped again.
        socialActionsVM.enabled = false
    } else {
        socialActionsVM.enabled = true
    }
    dotMenuVM.visible = post.isLoading.not()

    // Needs all three conditions. With commenting disabled, showNoCommentIcon true and 0 comments,
    // nothing is added.
    if (post.metadata.isCommentable.not() && showNoCommentIcon && post.metadata.commentsCount > 0 ) {
        visible.add(PostComponent.NO_COMMENT_ALLOWED)
    }

    // LiveData calls active observers during this assignment, so they still see the previous post,
    // processing and commentable values that are set just below. setValue must also be called on
    // the main thread.
    visibleComponents.value = visible

    this.likesEnabled = post.metadata.isSubscriberOnly
    this.commentable = post.metadata.isCommentable
    this.processing = post.isLoading
    this.post = post
}

fun AuthorViewModel.applyAuthor(author: PostAuthor,
                                metadata: PostMetadata,
                                placeHolderId: AvatarPlaceholder,
                                forceUseGroupName: Boolean = false,
                                forceCompactContent: Boolean) {

    bind(
        id = author.id,
        displayName = author.displayName,
        placeHolderId = placeHolderId,
        avatarUrl = author.avatar,
        time = metadata.publishedAt,
        isVerified = author.isVerified,
        context = if (forceUseGroupName) metadata.groupName else null,
        sponsored = metadata.isSponsored,
        forceCompactContent = forceCompactContent,
        badges = author.badges)
}

fun ParagraphWidgetVM.applyParagraph(wallWidth: Int, paragraph: PostParagraph,
                                     stickerWidth: Int, forcePlainImage: Boolean = false) {

    // The elvis operator binds tighter than <=, so entries whose indices are null or hold fewer
    // than two values are dropped before the !! reads below.
    val linkSpans = paragraph.hashtags
        .filterNot { it.indices?.size ?: 0 <= 1 }
        .map {
            val start = it.indices!![0]
            // Indices are inclusive, so [4, 10] becomes a span from 4 up to 11, exclusive.
            val end = it.indices!![1] + 1 // exclusive
            ParagraphSpans.HashtagSpan(start, end, stickerWidth, it.text)
        }

    val mentionsSpans = paragraph.mentions
        .filterNot { it.indices?.size ?: 0 <= 1 }
        .map {
            val start = it.indices!![0]
            val end = it.indices!![1] + 1 // exclusive
            ParagraphSpans.MentionSpan(start, end, stickerWidth, it.userId)
        }

    val linkify = arrayListOf<Any>()
    linkify.addAll(linkSpans)
    linkify.addAll(mentionsSpans)

    // Hashtag spans come before mention spans in the list. A null content becomes an empty string,
    // and a null edited flag counts as not edited.
    setParagraph(
        width = wallWidth,
        paragraph = paragraph.content ?: "",
        isEdited = paragraph.edited ?: false,
        linkify = linkify,
        forcePlainImage = forcePlainImage)
}

fun ButtonWidgetVM.applyButton(button: PostActionButton) {
    // A button without text is labelled "Action".
    postButton(button.id, button.text ?: "Action", button.url, button.isSecret, button.productName)
}

/**
 * The extension above compiles to a static method with the same JVM signature (SocialModel,
 * PostMetadata), so this wrapper needs its own JVM name to avoid a clash. Java callers use
 * applySocialActionsTo(model, metadata).
 */
@JvmName("applySocialActionsTo")
fun applySocialActions(socialModel: SocialModel, metadata: PostMetadata) = socialModel.applySocialActions(metadata)

/**
 * These private properties give PostPoll and PostQuestion the is-prefixed names that applyPoll
 * reads.
 */
private val PostPoll.isResultsHiddenUntilFinished: Boolean get() = resultsHiddenUntilFinished

private val PostPoll.isResultsHiddenUntilVoted: Boolean get() = resultsHiddenUntilVoted

private val app.feed.posts.PostQuestion.isVoted: Boolean get() = voted

/**
 * The post header's names for the author's fields; a compact header shows no badges.
 */
private fun AuthorViewModel.bind(id: String,
                                 displayName: String,
                                 placeHolderId: AvatarPlaceholder,
                                 avatarUrl: String?,
                                 time: org.joda.time.DateTime?,
                                 isVerified: Boolean,
                                 context: String?,
                                 sponsored: Boolean,
                                 forceCompactContent: Boolean,
                                 badges: List<uk.co.valroro.disciple.core.kernel.model.value.Badge>) =
    bind(id, displayName, placeHolderId, avatarUrl, time, isVerified, context, sponsored, !forceCompactContent, badges)

/**
 * Shows the paragraph with its highlights; width is the colour of the edited label.
 */
private fun ParagraphWidgetVM.setParagraph(width: Int, paragraph: String, isEdited: Boolean, linkify: List<Any>, forcePlainImage: Boolean) =
    updateText(width, paragraph, isEdited, linkify.filterIsInstance<textmarkup.FilterView>(), synchronous = false)
