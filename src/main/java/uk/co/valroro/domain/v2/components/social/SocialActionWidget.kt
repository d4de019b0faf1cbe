/*
 * Draws the comment, share and like actions of a post from a SocialActionState. bind observes the
 * view model's state stream, and each emission flows through the companion helper into setData,
 * which applies setComment, setShare and setLike in turn. The four click handlers set up in init
 * forward taps to whichever view model is bound at that moment. unsubscribe removes the observer
 * and clears vm, after which taps do nothing and the last drawn state stays on screen.
 */
package uk.co.valroro.domain.v2.components.social

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.platform.core.domain.feed.binding.BindableView
import app.platform.core.domain.feed.components.social.SocialActionState
import app.platform.core.domain.feed.components.social.SocialActionViewModel
import app.platform.core.extensions.setActiveIf
import app.platform.core.extensions.setVisibleIf
import app.platform.core.theme.color.ColorTheme
import arch.lifecycle.LifecycleOwner
import arch.lifecycle.MediaObserver
import support.widget.text.applyTextColor
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.text.DTextView

class SocialActionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BindableView<SocialActionViewModel> {

    override var vm: SocialActionViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_social_actions, this, true)

        findViewById<LinearLayout>(R.id.comment_button).setOnClickListener {
            this.vm?.onCommentClicked()
        }

        findViewById<LinearLayout>(R.id.share_post_button).setOnClickListener {
            this.vm?.onShareClicked()
        }

        findViewById<LinearLayout>(R.id.like_post_button).setOnClickListener {
            this.vm?.onLikeClicked()
        }

        // Returning true consumes the long press, so the plain like click is not also delivered
        // for the same gesture.
        findViewById<LinearLayout>(R.id.like_post_button).setOnLongClickListener {
            this.vm?.onLikeLongClicked()
            true
        }
    }

    companion object {
        private fun onStateChanged(widget: SocialActionWidget, state: SocialActionState?) {
            widget.setData(state)
        }
    }

    private fun setComment(state: SocialActionState) {
        // Visibility is applied before the early return, so a hidden comment button keeps its
        // previous colour and count.
        findViewById<LinearLayout>(R.id.comment_button).setVisibleIf(state.commentVisible)

        if (!state.commentVisible) {
            return
        }

        // Full opacity when comments are active, 30% otherwise; the same colour tints both the
        // icon and the count.
        val commentColor = ColorTheme.withAlpha(ColorTheme.from(this)
                                .color("post_detail"),
                                if (state.commentActive) 1.0f else 0.3f)
        val iv = findViewById<DAppCompatImageView>(R.id.post_action_comment_icon)

        // Vector icons get an explicit SRC_IN filter; other drawables use the single-argument
        // overload, which applies SRC_ATOP.
        if (iv.drawable is VectorDrawable) {
            iv.setColorFilter(commentColor, PorterDuff.Mode.SRC_IN)
        } else {
            iv.setColorFilter(commentColor)
        }

        findViewById<DTextView>(R.id.comment_count).setTextColor(commentColor)
        findViewById<DTextView>(R.id.comment_count).text = state.commentCount.toString()
    }

    private fun setData(state: SocialActionState?) {
        // A null state changes nothing, leaving the previous render in place.
        state?.apply {
            this@SocialActionWidget.setComment(this)
            this@SocialActionWidget.setShare(this)
            this@SocialActionWidget.setLike(this)
        }
    }

    private fun setLike(state: SocialActionState) {
        findViewById<DAppCompatImageView>(R.id.like_post_button_icon).isSelected = state.liked
        findViewById<DAppCompatImageView>(R.id.like_post_button_icon).isEnabled = state.likeEnabled
        findViewById<LinearLayout>(R.id.like_post_button).isEnabled = state.likeEnabled
        findViewById<LinearLayout>(R.id.like_post_button).setActiveIf(state.likeEnabled)
        findViewById<DTextView>(R.id.like_count).setActiveIf(state.likeEnabled)
        findViewById<DTextView>(R.id.like_count)?.apply {
            // Hue follows liked and opacity follows likeEnabled: for example, liked with likes
            // disabled gives post_tint at 0.3 alpha, while not liked and enabled gives post_detail
            // at full alpha.
            applyTextColor(ColorTheme.withAlpha(ColorTheme.from(this)
                .color(if (state.liked) "post_tint" else "post_detail"),
                if (state.likeEnabled) 1.0f else 0.3f))
        }
        findViewById<DTextView>(R.id.like_count).text = state.likeCount.toString()

        // While loading, the spinner replaces the icon; when done the spinner is hidden and the
        // icon goes back through setActiveIf.
        if (state.likeLoading) {
            findViewById<DAppCompatImageView>(R.id.like_post_button_icon).visibility = GONE
            findViewById<ProgressBar>(R.id.like_progress_bar).visibility = VISIBLE
        } else {
            findViewById<DAppCompatImageView>(R.id.like_post_button_icon).setActiveIf(state.likeEnabled)
            findViewById<ProgressBar>(R.id.like_progress_bar).visibility = GONE
        }
    }

    private fun setShare(state: SocialActionState) {
        if (state.shareVisible) {
            findViewById<LinearLayout>(R.id.share_post_button).visibility = VISIBLE
            // Loading swaps the share icon for its progress bar, as the like button does.
            if (state.shareLoading) {
                findViewById<DAppCompatImageView>(R.id.share_post_button_icon).visibility = GONE
                findViewById<ProgressBar>(R.id.share_progress_bar).visibility = VISIBLE
            } else {
                findViewById<DAppCompatImageView>(R.id.share_post_button_icon).visibility = VISIBLE
                findViewById<ProgressBar>(R.id.share_progress_bar).visibility = GONE
            }
        } else {
            // The button's visibility is set to GONE here and back to visible above. The icon
            // and progress visibilities above apply only when share is visible.
            findViewById<LinearLayout>(R.id.share_post_button).visibility = GONE
        }
    }

    override fun bind(owner: LifecycleOwner, vm: SocialActionViewModel) {
        // Removes the observer from any previous view model before attaching to the new one.
        unsubscribe()
        this.vm = vm
        vm.state.observe(owner, stateObserver)
    }

    override fun unsubscribe() {
        this.vm?.state?.removeObserver(stateObserver)
        this.vm = null
    }

    /**
     * Kept as a field so unsubscribe can remove the same instance that bind registered.
     */
    private val stateObserver = object : MediaObserver<SocialActionState?> {
        override fun onChanged(value: SocialActionState?) {
            Companion.onStateChanged(this@SocialActionWidget, value)
        }
    }
}
