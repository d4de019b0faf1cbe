/*
 * Shows comment, share and like controls for a post and forwards taps to a SocialModel. bind
 * observes the model's state LiveData. Each SocialActionState goes through setData, which updates
 * the comment, share and like sections in turn; null states are ignored. Taps and long presses
 * reach the model only while one is bound, and bind first unsubscribes any earlier model so it
 * stops updating this view.
 */
package uk.co.valroro.widgets.social

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.mediapicker.NumberFormatter
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import app.social.SocialActionState
import app.social.SocialModel
import ui.style.viewComponent
import ui.style.withAlpha
import ui.widget.EditTextCursor
import ui.widget.setGone
import ui.widget.setVisibleOrInvisible
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.text.DTextView

class SocialActionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ViewModelBinder<SocialModel> {
    override var vm: SocialModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_social_actions, this, true).run {
            findViewById<LinearLayout>(ViewIds.comment_button)
                .setOnClickListener { onCommentClicked(this@SocialActionWidget, it) }
            findViewById<LinearLayout>(ViewIds.share_post_button)
                .setOnClickListener { onShareClicked(this@SocialActionWidget, it) }
            findViewById<LinearLayout>(ViewIds.like_post_button)
                .setOnClickListener { onLikeClicked(this@SocialActionWidget, it) }
            findViewById<LinearLayout>(ViewIds.like_post_button)
                .setOnLongClickListener { onLikeLongClicked(this@SocialActionWidget, it) }
        }
    }

    companion object {
        private fun onCommentClicked(widget: SocialActionWidget, view: View) {
            widget.vm?.commentClicked()
        }

        private fun onShareClicked(widget: SocialActionWidget, view: View) {
            widget.vm?.shareClicked()
        }

        private fun onLikeClicked(widget: SocialActionWidget, view: View) {
            widget.vm?.likeClicked()
        }

        /**
         * Returning true consumes the long press, so the ordinary like click is not also fired for
         * the same gesture.
         */
        private fun onLikeLongClicked(widget: SocialActionWidget, view: View): Boolean {
            widget.vm?.likeLongClicked()
            return true
        }

        private fun onStateChanged(widget: SocialActionWidget, state: SocialActionState?) {
            widget.setData(state)
        }
    }

    private val stateObserver = Observer<SocialActionState> { onStateChanged(this, it) }

    /**
     * When comments are not visible the button is hidden and the method returns, leaving tint and
     * count as they were. Disabled comments stay visible but are dimmed to 0.3 alpha.
     */
    private fun setComment(state: SocialActionState) {
        setGone(findViewById<LinearLayout>(ViewIds.comment_button), !state.commentsVisible)
        if (!state.commentsVisible) return

        val alpha = if (state.commentsEnabled) 1f else .3f

        // The post_detail colour with alpha 1 when enabled or 0.3 when disabled tints both the
        // icon and the count.
        val miscTextColor = viewComponent()
            .getColorStateList("post_detail")
            .withAlpha(alpha)

        findViewById<DAppCompatImageView>(ViewIds.comment_button_icon).run {
            // Vector drawables get an explicit SRC_IN mode so the tint replaces their colours;
            // other drawables use the one-argument setColorFilter.
            if (drawable is VectorDrawable) {
                setColorFilter(miscTextColor, PorterDuff.Mode.SRC_IN)
            } else {
                setColorFilter(miscTextColor)
            }
        }

        findViewById<DTextView>(ViewIds.comment_count).run {
            setTextColor(miscTextColor)
            text = NumberFormatter.format(state.commentCount)
        }
    }

    private fun setData(state: SocialActionState?) {
        state?.let {
            setComment(it)
            setShare(it)
            setLike(it)
        }
    }

    /**
     * isLiked sets the icon's selected flag and the count colour: post_tint when liked,
     * post_detail otherwise. likeEnabled dims the count to 0.3 alpha and controls whether the
     * button, count and icon are shown.
     */
    private fun setLike(state: SocialActionState) {
        findViewById<DAppCompatImageView>(ViewIds.like_post_button_icon).run {
            setSelected(state.isLiked)
            setEnabled(state.likeEnabled)
        }

        findViewById<LinearLayout>(ViewIds.like_post_button).run {
            setEnabled(state.likeEnabled)
            setVisibleOrInvisible(state.likeEnabled)
        }

        findViewById<DTextView>(ViewIds.like_count).run {
            setVisibleOrInvisible(state.likeEnabled)
            EditTextCursor.applyColor(
                this,
                viewComponent()
                    .getColorStateList(if (state.isLiked) "post_tint" else "post_detail")
                    .withAlpha(
                        if (state.likeEnabled) 1f
                        else .3f
                    )
            )
            // The text comes from the model's formatter; with no bound model the argument is null.
            setText(vm?.formatLikeCount(state.likeCount))
        }

        // While a like is in progress the icon is gone and the spinner shown. Otherwise the icon's
        // visibility follows likeEnabled and the spinner is gone.
        if (state.likeInProgress) {
            findViewById<DAppCompatImageView>(ViewIds.like_post_button_icon).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.like_post_progress).visibility = View.VISIBLE
        } else {
            findViewById<DAppCompatImageView>(ViewIds.like_post_button_icon).run {
                setVisibleOrInvisible(state.likeEnabled)
            }
            findViewById<ProgressBar>(ViewIds.like_post_progress).visibility = View.GONE
        }
    }

    private fun setShare(state: SocialActionState) {
        // When share is visible, the spinner replaces the icon while shareInProgress is true. When
        // share is hidden, only the outer button is gone and its inner views are left as they
        // were.
        if (state.shareVisible) {
            findViewById<LinearLayout>(ViewIds.share_post_button).visibility = View.VISIBLE
            if (state.shareInProgress) {
                findViewById<DAppCompatImageView>(ViewIds.share_post_button_icon).visibility = View.GONE
                findViewById<ProgressBar>(ViewIds.share_post_progress).visibility = View.VISIBLE
            } else {
                findViewById<DAppCompatImageView>(ViewIds.share_post_button_icon).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.share_post_progress).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(ViewIds.share_post_button).visibility = View.GONE
        }
    }

    /**
     * Clears any previous model's observer first; LiveData then ties stateObserver to the owner's
     * lifecycle.
     */
    override fun bind(owner: LifecycleOwner, vm: SocialModel) {
        unsubscribe()

        this.vm = vm
        vm.state.observe(owner, stateObserver)
    }

    /**
     * Detaches the observer and clears vm, so the click handlers do nothing until the next bind.
     */
    override fun unsubscribe() {
        vm?.state?.removeObserver(stateObserver)
        vm = null
    }
}
