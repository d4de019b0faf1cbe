/*
 * Holds the display state of one comment row. bindComment turns a CommentV2 into an ordered list
 * of component kinds, fills the child paragraph, link and image-list widgets, and builds a
 * CommentData snapshot. That snapshot is kept in a private field and published through
 * stateLiveData. Like and replies updates copy it through its builder and publish it again, and
 * they do nothing until a comment has been bound. Clicks, long-clicks, menu, image, link, like and
 * load-more actions go to the optional CommentWidgetController with this view model attached, and
 * are dropped when the controller is null.
 */
package app.comments.widget

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.comments2.CommentAuthor
import app.comments2.CommentMetadata
import app.comments2.CommentV2
import app.feed.posts.PostParagraph
import org.joda.time.DateTime
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia
import app.identity.Identifiable
import app.image.ImageDisplayer
import app.imagecarousel.ImageHorizontalListViewModel
import app.imagecarousel.ImageSelectListener
import app.mediapicker.TimeFormatter
import app.wall.PostComponent
import app.wall.applyParagraph
import linkwidget.LinkWidgetListener
import links.LinkWidgetVM
import events.SingleUseEvent
import haptics.HapticFeedback
import io.reactivex.subjects.PublishSubject
import ui.style.contextComponent
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM
import dotmenu.CommentActions
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

/**
 * showEditState only seeds paragraphWidget.showEditedLabel in init. Every other constructor value
 * is kept for later binding or for forwarding actions.
 */
class CommentViewModel(
    private val context: Application,
    override val id: String,
    private val heptic: HapticFeedback,
    private val hashTagColor: Int,
    showEditState: Boolean,
    private val commentWidgetController: CommentWidgetController?

) : Identifiable, CommentActions, LinkWidgetListener, ImageSelectListener {

    val commentItems: MutableLiveData<List<PostComponent>> = MutableLiveData()
    /**
     * The menu, link and image widgets take this view model as their listener, so their callbacks
     * come back through the overrides below.
     */
    val menu = DotMenuWidgetVM(this)
    val paragraphWidget = ParagraphWidgetVM(commentWidgetController)
    val linkWidget = LinkWidgetVM(this)
    val imageList = ImageHorizontalListViewModel(this)
    val textLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * This is replaced on every bind. A non-null value makes a top-level comment offer
     * SHOW_MORE_REPLIES.
     */
    var nextRepliesUrl: String? = null
        private set
    /** The ids of the members the bound comment mentions. */
    var mentions: List<Long> = emptyList()
        private set
    val progressVisible: MutableLiveData<Boolean> = MutableLiveData()
    val like = MutableLiveData<SingleUseEvent<Boolean>>()
    /** The like spinner's events, under the name the comment's view observes. */
    val likeProgress: MutableLiveData<SingleUseEvent<Boolean>> get() = like
    val stateSubject: PublishSubject<CommentData> = PublishSubject.create()
    private val mutableStateLiveData: MutableLiveData<CommentData> = MutableLiveData()
    val stateLiveData: LiveData<CommentData> get() = mutableStateLiveData
    /**
     * This mirrors the value in mutableStateLiveData so the getters and update methods can read it
     * synchronously. It is null until bindComment or setCommentState supplies one.
     */
    private var commentState: CommentData? = null

    /**
     * The field and the LiveData are set together to keep them equal. LiveData.value must be
     * assigned on the main thread.
     */
    fun setCommentState(commentData: CommentData?) {
        this.commentState = commentData
        mutableStateLiveData.value = commentData
    }

    /**
     * This runs after the property initializers above it, so paragraphWidget must stay declared
     * before this block.
     */
    init {
        paragraphWidget.showEditedLabel = showEditState
    }

    override fun onCommentLongClicked(activity: Activity, menu: DotMenuWidgetVM, item: DotMenuItem, blocked: Boolean?, anchor: IntArray) {
        commentWidgetController?.onMenuItemSelected(activity, this, menu, item, blocked, anchor)
    }

    override fun onImageClicked(link: PostImageLink, images: List<PostMedia>, position: Int) {
        commentWidgetController?.onStickersSelected(this, images, position)
    }


    override fun onMenuPrepared(menu: DotMenuWidgetVM) {
        commentWidgetController?.showCommentMenu(this, menu)
    }

    fun onCommentClicked() {
        commentWidgetController?.onCommentTapped(this)
    }
    fun onItemClicked() {
        commentWidgetController?.onUserClicked(getCreatedAt())
    }

    /**
     * The spinner flag is published first, which leaves isLiked unchanged. The controller
     * therefore receives the like state from before the toggle, or false when nothing is bound.
     */
    fun onLikeClicked() {
        updateLikeState(likeProgressVisible = true)
        commentWidgetController?.onLikeToggled(this, stateLiveData.value?.isLiked ?: false)
    }

    /**
     * Each null argument keeps the current value. For example, with state (count 4, liked false,
     * progress true), the call updateLikeState(likeState = true, likeCount = 5) publishes (5,
     * true, true).
     */
    fun updateLikeState(likeProgressVisible: Boolean? = null, likeState: Boolean? = null, likeCount: Int? = null) {
        val currentState = commentState ?: return
        setCommentState(
            currentState.toBuilder()
                .likes(likeCount ?: currentState.likeCount, likeState ?: currentState.isLiked, likeProgressVisible ?: currentState.isLikeProgressVisible)
                .build()
        )
    }

    fun setRepliesState(nextState: LoadMoreState) {
        val currentState = commentState ?: return
        setCommentState(currentState.toBuilder().repliesState(nextState).build())
    }

    /**
     * The haptic feedback fires only for a like, never for an unlike.
     */
    fun setLiked(isLiked: Boolean, likeProgressVisible: Boolean? = null, likeCount: Int? = null) {
        if (isLiked) {
            heptic.perform()
        }
        updateLikeState(likeProgressVisible, isLiked, likeCount)
    }

    fun bindComment(comment: CommentV2, nextRepliesUrl: String?, viewAllRepliesCount: Int, isReply: Boolean, index: Int, isLast: Boolean, isHightlighted: Boolean, isBlockReportAllowed: Boolean) {
        this.nextRepliesUrl = nextRepliesUrl
        this.mentions = comment.paragraph.mentions.map { it.userId }
        // The first matching case wins. A reply always gets NONE. A top-level comment with a
        // next-page URL gets SHOW_MORE_REPLIES. Without one, a repliesCount of 1 gives
        // SHOW_ONE_REPLY, 3 gives SHOW_REPLIES, and 0 gives NONE.
        val viewRepliesState = when {
            isReply -> LoadMoreState.NONE
            nextRepliesUrl != null -> LoadMoreState.SHOW_MORE_REPLIES
            comment.commentMetadata.repliesCount == 1 -> LoadMoreState.SHOW_ONE_REPLY
            comment.commentMetadata.repliesCount > 0 -> LoadMoreState.SHOW_REPLIES
            else -> LoadMoreState.NONE
        }

        // The order is paragraph, links, images, sticker. A kind is added only when the comment
        // has that content.
        val items = mutableListOf<PostComponent>()

        if (!comment.paragraph.text.isNullOrEmpty()) {
            items.add(PostComponent.PARAGRAPH)
            val paragraphContext = context.contextComponent().resolve("post_detail")
            paragraphWidget.applyParagraph(paragraphContext, comment.paragraph, hashTagColor)
        }
        if (comment.links.isNotEmpty()) {
            items.add(PostComponent.LINKS)
            linkWidget.applyFirstLinkToView(comment.links)
        }
        if (comment.media.isNotEmpty()) {
            // Media is shown only if at least one entry has a non-empty URL.
            if (comment.media.any { it.url.isNotEmpty() }) {
                items.add(PostComponent.IMAGE_LIST)
                imageList.updateMedia(comment.media, PostImageLink(), autoscroll = true)
            }
        }
        // A sticker publishes its URL through textLiveData.
        comment.stickerData?.let {
            items.add(PostComponent.STICKER)
            textLiveData.value = it.url
        }
        commentItems.value = items

        // The date reads "· " only when the comment is highlighted, then the formatted time, then
        // " · Edited" when the comment was edited. A highlighted, edited comment gives "· <time> ·
        // Edited". A null paragraph text becomes "".
        commentState = CommentData(
            commentId = comment.id,
            replyTo = comment.replyToId,
            replies = index,
            avatarPlaceholder = ImageDisplayer.AvatarPlaceholder.POST,
            userAvatar = comment.commentAuthor.avatar,
            userId = comment.commentAuthor.id.toLong(),
            isVipUser = comment.commentAuthor.isVip,
            author = comment.commentAuthor.name,
            text = comment.paragraph.text ?: "",
            date = "${if (isHightlighted) "· " else ""}${TimeFormatter.format(context, comment.commentMetadata.createdAt)}${if (comment.commentMetadata.isEdited) " · ${"Edited"}" else ""}",
            isLiked = comment.commentMetadata.isLiked,
            likeCount = comment.commentMetadata.likesCount,
            isLikeProgressVisible = false,
            repliesState = viewRepliesState,
            index = viewAllRepliesCount,
            isLast = isLast,
            isHighlight = isHightlighted,
            deleteVisible = isBlockReportAllowed,
            badges = comment.badges
        )
        // The snapshot is assigned directly above, so this call is what pushes it to stateLiveData
        // observers.
        setCommentState(commentState)
    }


    fun onLoadMoreReplies() {
        commentWidgetController?.onCommentClicked(this)
    }


    /**
     * This feeds the like event stream, which is separate from isLikeProgressVisible inside
     * CommentData.
     */
    fun setLikeProgress(isLikeProgressVisible: Boolean) {
        like.value = SingleUseEvent(isLikeProgressVisible)
    }

    fun setProgressVisible(isProgressVisible: Boolean) {
        progressVisible.value = isProgressVisible
    }

    /**
     * This returns "Unknown" before any comment is bound.
     */
    fun getAuthorName(): String = commentState?.author ?: "Unknown"

    fun getCreatedAt(): Long = commentState?.userId ?: -1

    fun getRepliesState(): LoadMoreState? {
        return commentState?.repliesState
    }

    fun getCommentText(): String? {
        return commentState?.replyTo
    }

    override fun onLinkWidgetAttached(linkWidgetVM: LinkWidgetVM) {
        commentWidgetController?.onLinkClicked(this, linkWidget)
    }
}

// The names the comment is read by here, on the classes that hold them.
private val PostParagraph.text: String? get() = content
private val CommentAuthor.isVip: Boolean get() = verified
private val CommentAuthor.name: String get() = displayName
/** When the comment was published, in milliseconds; now when the date is missing. */
private val CommentMetadata.createdAt: Long get() = (publishedAt ?: DateTime()).millis
private val CommentMetadata.isEdited: Boolean get() = edited
private val CommentMetadata.isLiked: Boolean get() = liked
private val CommentMetadata.likesCount: Int get() = likedCount
