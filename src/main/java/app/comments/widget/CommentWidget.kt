/*
 * Renders one comment row and keeps it in sync with a CommentViewModel. bind() detaches observers
 * from any earlier model, stores the new model and lifecycle owner, then subscribeAll() hands
 * child view models to the paragraph, link, image-list and menu widgets and observes the model's
 * LiveData. Each stream routes into a private setter: state fills author, badges, avatar indent,
 * reply controls and like info; the component list toggles child widgets; text feeds the sticker
 * image; two more streams drive the selection colour and a blink animation. Clicks go back to the
 * model, and unsubscribe() drops observers, disposables and the model.
 */
package app.comments.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.widget_comment.view.*

import app.mentions.ui.dpToPx
import formatting.formatCount
import app.scope.ViewModelBinder
import app.scope.booleanObserver
import app.scope.nonNullObserver
import app.author.appendBadges
import app.image.ImageDisplayer
import app.wall.PostComponent
import events.SingleUseEvent
import ui.style.blendColors
import ui.style.viewComponent
import ui.widget.setVisibleOrInvisible
import viewprops.applyBackgroundColor
import textview.applyTextColor
import io.reactivex.disposables.CompositeDisposable

import uk.co.valroro.dadaf.R
import uk.co.valroro.widgets.dotmenu.DotMenuWidget
import uk.co.valroro.widgets.image.ImageHorizontalListWidget
import uk.co.valroro.widgets.link.CommentLinkWidget
import uk.co.valroro.widgets.paragraph.ParagraphWidget

class CommentWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<CommentViewModel> {

    /**
     * Current model, null from unsubscribe() until the next bind(), so every click handler uses a
     * safe call and does nothing in between.
     */
    override var vm: CommentViewModel? = null
    var owner: LifecycleOwner? = null
    /**
     * Replaced with a new instance after each dispose in unsubscribe(), because a disposed
     * CompositeDisposable disposes anything added to it later straight away.
     */
    var disposables = CompositeDisposable()

    /**
     * Observer wrappers are kept as fields so the same instances can be handed to removeObserver
     * in unsubscribeAll(); freshly created ones would not match.
     */
    private val commentLiveData = nonNullObserver(::setComment)

    private val componentVisibilityLiveData = nonNullObserver(::setComponentVisibility)

    private val stickerImageLiveData = nonNullObserver<String>(::setStickerImage)

    private val selectedLiveData = booleanObserver(::setCommentSelected, false)

    private val highlightedLiveData = nonNullObserver(::setCommentHighlighted)

    private val backgroundColor: Int
    private val highlightColor: Int

    /**
     * Colours are resolved once here; highlightColor mixes post_tint into post_background with a
     * 0.1 factor, and both colours are shared by the selection and blink code.
     */
    init {
        backgroundColor = viewComponent().colorFor("post_background")
        highlightColor = blendColors(0.1f, viewComponent().colorFor("post_tint"), viewComponent().colorFor("post_background"))
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        // Inflating with attachToRoot true places the layout under this FrameLayout; the synthetic
        // view references used below resolve only after this call.
        LayoutInflater.from(context).inflate(R.layout.widget_comment, this, true)

        replyMoreBtn.setOnClickListener {
            vm?.onLoadMoreReplies()
        }

        replyBtn.setOnClickListener {
            vm?.onCommentClicked()
        }

        comment_content_image_container.setListType(2)

        // The like icon and the count both trigger the like action, just as the avatar and the
        // whole row both trigger the item action.
        likeAction.setOnClickListener {
            vm?.onLikeClicked()
        }

        comment_likes_count.setOnClickListener {
            vm?.onLikeClicked()
        }

        image.setOnClickListener {
            vm?.onItemClicked()
        }

        commentRoot.setOnClickListener {
            vm?.onItemClicked()
        }
    }

    override fun bind(owner: LifecycleOwner, vm: CommentViewModel) {
        // Order matters: unsubscribe() detaches from the previous model while vm still points at
        // it, the new model is stored, unsubscribeAll() strips observers already on the new model
        // so a rebind adds no duplicates, then subscribeAll() attaches fresh ones.
        unsubscribe()
        this.vm = vm
        this.owner = owner
        unsubscribeAll()
        subscribeAll()
        // Component visibility is observed here, not in subscribeAll(), so only bind() attaches
        // it.
        vm.commentItems.observe(owner, componentVisibilityLiveData)
    }

    override fun unsubscribe() {
        vm?.stateLiveData?.removeObserver(commentLiveData)
        disposables.dispose()
        disposables = CompositeDisposable()
        unsubscribeAll()
        vm = null
    }

    private fun setComment(commentData: CommentData?) {
        if (commentData == null) return

        comment_statusitem_nametext.text = commentData.author

        // Badges appear only when enabled, ordered by position and capped at three; five badges
        // yield the three with the lowest positions.
        commentData.badges.takeIf { commentData.isBadgesEnabled }?.sortedBy { it.position }?.take(3)?.let {
            comment_statusitem_nametext.appendBadges(it, 10f)
        }

        var layoutParams = image.layoutParams as RelativeLayout.LayoutParams
        // Indents the avatar by 56 dp per depth level: depth 0 gets no margin, depth 2 gets 112 dp
        // converted to pixels.
        layoutParams.leftMargin = (dpToPx(dp = commentData.depth * COMMENT_AVATAR_INSET)).toInt()
        image.layoutParams = layoutParams
        when (commentData.viewRepliesState) {
            LoadMoreState.SHOW_ONE_REPLY -> {
                replyMoreBtn.text = replyMoreBtn.context.getString(R.string.comment_view_reply)
                replyMoreBtn.visibility = VISIBLE

                progressBar.visibility = GONE
            }
            LoadMoreState.SHOW_MORE_REPLIES, LoadMoreState.SHOW_REPLIES -> {
                // With prevPageCount 1 the singular label is used; with 4 the plural string is
                // formatted with "4".
                val replyString = if (commentData.prevPageCount == 1) {
                    replyMoreBtn.context.getString(R.string.comment_view_reply)
                } else {
                    replyMoreBtn.context.getString(R.string.comment_view_more_replies, commentData.prevPageCount.toString())
                }
                replyMoreBtn.text = replyString
                replyMoreBtn.visibility = VISIBLE

                progressBar.visibility = GONE
            }
            LoadMoreState.NONE -> {
                replyMoreBtn.visibility = GONE

                progressBar.visibility = GONE
            }
            LoadMoreState.LOADER -> {
                // INVISIBLE rather than GONE keeps the button's space in the layout while the
                // spinner shows.
                replyMoreBtn.visibility = INVISIBLE

                progressBar.visibility = VISIBLE
            }
            else -> {
                // show nothing
            }
        }

        replyBtn.visibility = if (commentData.isCommentable) VISIBLE else GONE

        // A null avatar URL is passed as an empty string, together with the comment id as a Long
        // and the placeholder id.
        ImageDisplayer.loadUrl(
            commentData.avatar.orEmpty(),
            image.findViewById<View>(R.id.verified_image_holder) as ImageView,
            commentData.id.toLong(),
            commentData.placeHolderId
        )

        image.verified = commentData.isVerified

        commentTime.text = commentData.dateText

        setLikeInfo(commentData)
    }

    private fun setCommentHighlighted(event: SingleUseEvent<Boolean>) {
        // consume() yields a value only once; a null result returns without animating.
        val shouldHighlight = event.consume() ?: return

        val initColor = backgroundColor
        val endColor = highlightColor

        // BLINK_COUNT 5 repeats in REVERSE mode give six 200 ms passes, background to highlight
        // and back three times, about 1.2 s, ending on backgroundColor.
        ValueAnimator.ofObject(ArgbEvaluator(), initColor, endColor).apply {
            duration = 200
            addUpdateListener {
                item_wall_comment.setBackgroundColor(it.animatedValue as Int)
            }
            repeatCount = BLINK_COUNT
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    private fun setCommentSelected(isSelected: Boolean) {
        item_wall_comment.applyBackgroundColor(if (isSelected) highlightColor else backgroundColor)
    }

    /**
     * Each child widget shows only when its component is in the list; an empty list hides all
     * four.
     */
    private fun setComponentVisibility(componentList: List<PostComponent>) {
        paragraphView.isVisible = componentList.contains(PostComponent.PARAGRAPH)
        linkWidget.isVisible = componentList.contains(PostComponent.LINKS)
        imageContainer.isVisible = componentList.contains(PostComponent.IMAGE_LIST)
        stickerView.isVisible = componentList.contains(PostComponent.STICKER)
    }

    private fun setStickerImage(text: String) {
        Glide.with(context)
            .load(text)
            .into(stickerView)
    }

    @VisibleForTesting
    fun subscribeAll() {
        // Does nothing until an owner is set; with an owner, vm must be non-null, as bind()
        // ensures, since every access uses !!.
        owner?.let {
            paragraphView.bind(it, vm!!.paragraphWidget)
            linkWidget.bind(it, vm!!.linkWidget)
            imageContainer.bind(it, vm!!.imageList)
            menuWidget.bind(it, vm!!.menu)
            vm!!.stateLiveData.observe(it, commentLiveData)
            vm!!.textLiveData.observe(it, stickerImageLiveData)
            // progressVisible drives the selection colour and likeProgress drives the blink,
            // through the observer fields declared above.
            vm!!.progressVisible.observe(it, selectedLiveData)
            vm!!.likeProgress.observe(it, highlightedLiveData)
        }
    }

    private fun unsubscribeAll() {
        // Child widgets are unsubscribed unconditionally; the LiveData removals are skipped when
        // vm is null.
        paragraphView.unsubscribe()
        linkWidget.unsubscribe()
        imageContainer.unsubscribe()
        menuWidget.unsubscribe()
        vm?.commentItems?.removeObserver(componentVisibilityLiveData)
        vm?.textLiveData?.removeObserver(stickerImageLiveData)
        vm?.progressVisible?.removeObserver(selectedLiveData)
        vm?.likeProgress?.removeObserver(highlightedLiveData)
        vm?.stateLiveData?.removeObserver(commentLiveData)
    }

    @VisibleForTesting
    fun setLikeInfo(commentData: CommentData) {
        // Icon and count share visibility from isLikeable; a non-likeable comment returns before
        // anything else is updated.
        comment_like_comment_button_icon.setVisibleOrInvisible(commentData.isLikeable)
        comment_likes_count.setVisibleOrInvisible(commentData.isLikeable)

        if (!commentData.isLikeable) return

        comment_like_comment_button_icon.isSelected = commentData.isLiked

        comment_likes_count?.apply {
            // Count text uses post_tint when liked and post_detail otherwise.
            val colorId = if (commentData.isLiked) "post_tint" else "post_detail"
            applyTextColor(viewComponent().colorFor(colorId))
            text = formatCount(commentData.likeCount.toLong())
        }
        // Overrides the earlier visibility: a likeable comment with zero likes hides the count
        // entirely.
        comment_likes_count.visibility = if (commentData.likeCount > 0) VISIBLE else GONE

        // While a like request runs, the spinner replaces the icon; otherwise the icon returns and
        // the spinner hides.
        if (commentData.isLikeProgressVisible) {
            comment_like_comment_button_icon.visibility = GONE
            likeProgressBar.visibility = VISIBLE
        } else {
            comment_like_comment_button_icon.visibility = VISIBLE
            likeProgressBar.visibility = GONE
        }
    }

    /**
     * Named accessors over the inflated child views, used by the bind and unsubscribe code.
     */
    val paragraphView: ParagraphWidget
        get() = comment_statusitem_post

    val stickerView: ImageView
        get() = comment_sticker_image

    val linkWidget: CommentLinkWidget
        get() = comment_post_link

    val imageContainer: ImageHorizontalListWidget
        get() = comment_content_image_container

    val menuWidget: DotMenuWidget
        get() = comment_three_dots_menu

    companion object {
        /**
         * Avatar indent per depth level, in dp.
         */
        private const val COMMENT_AVATAR_INSET = 56
        private const val BLINK_COUNT = 5
    }
}
