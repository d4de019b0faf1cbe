/*
 * Wraps a list fragment's view in a container that appears and disappears with a circular reveal
 * centred on a point passed in the arguments. onCreateView nests the parent's view inside the
 * content container and reads the centre, onViewCreated posts the expanding reveal, and a back
 * press starts the shrinking one while the content is visible. Subclasses follow the phases
 * through three empty hooks: onHideStart before hiding begins, onHideAnimationEnd once the content
 * is gone, and onShowAnimationEnd once it has been revealed.
 */
package app.ui

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import app.actionbar.ActionBarSettings
import uk.co.valroro.dadaf.R
import kotlin.math.max

open class CircularRevealFragment : RefreshableListFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(R.layout.circular_reveal_activity, container, false)
        val contentView = layout.findViewById<ViewGroup>(R.id.content)
        // The parent's view becomes a child of the content container, so both reveals animate the
        // whole list view and not just part of it.
        contentView.addView(parentView)
        // Missing arguments or missing keys give 0, which puts the reveal centre at the
        // container's top-left corner.
        fabX = arguments?.getInt(keyFabX) ?: 0
        fabY = arguments?.getInt(keyFabY) ?: 0
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showWithAnimation()
    }

    fun hideWithAnimation() {
        onHideStart()
        val contentLayout = requireView().findViewById<View>(R.id.content)
        // Posting defers the reveal to the view's message queue, so it runs after layout has given
        // the view the width and height the radius is taken from.
        contentLayout.post { contentLayout.hideWithReveal(this) }
    }

    fun showWithAnimation() {
        val contentLayout = requireView().findViewById<View>(R.id.content)
        contentLayout.post { contentLayout.showWithReveal(this) }
    }

    override fun onBackPressed(): Boolean {
        val contentView = view?.findViewById<View>(R.id.content)
        // Returns false after starting the hide, and true when there is no content view or it is
        // no longer visible; the content only turns GONE when the hide animation ends.
        return if (contentView != null && contentView.visibility == View.VISIBLE) {
            hideWithAnimation()
            false
        } else {
            true
        }
    }

    open fun onHideAnimationEnd() {
    }

    open fun onShowAnimationEnd() {
    }

    open fun onHideStart() {
    }

    override fun getToolbarConfig(): ActionBarSettings? {
        return null
    }

    private var fabX: Int = 0
    private var fabY: Int = 0

    private fun View.hideWithReveal(circularRevealFragment: CircularRevealFragment) {
        // The radius shrinks from the larger side to 0; for a 1080 by 1920 view it starts at 1920
        // and ends at the centre point.
        val animator =
            ViewAnimationUtils.createCircularReveal(this, fabX, fabY, max(width, height).toFloat(), 0f)
        animator.duration =
            resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                // Setting GONE at the end is what makes later back presses return true.
                visibility = View.GONE
                circularRevealFragment.onHideAnimationEnd()
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
        animator.start()
    }

    private fun View.showWithReveal(circularRevealFragment: CircularRevealFragment) {
        val animator =
            ViewAnimationUtils.createCircularReveal(this, fabX, fabY, 0f, max(width, height).toFloat())
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                // The hook only fires while the fragment is still added, so a subclass never runs
                // it on a detached fragment.
                if (circularRevealFragment.isAdded)
                    circularRevealFragment.onShowAnimationEnd()
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
        animator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        // The view is made visible just before the start so that the reveal, growing from radius
        // 0, is what brings the content into sight.
        this.visibility = View.VISIBLE
        animator.start()
    }

    companion object {
        private const val keyFabX = "KEY_FAB_X"
        private const val keyFabY = "KEY_FAB_Y"

        /** The reveal's centre, read back in onCreate. */
        fun createArguments(fabX: Int, fabY: Int) = Bundle().apply {
            putInt(keyFabX, fabX)
            putInt(keyFabY, fabY)
        }
        /**
         * These expose the private key names to callers that build or read the bundle themselves.
         */
        fun getKeyFabX() = keyFabX
        fun getKeyFabY() = keyFabY
        /**
         * Builds the same two-key bundle as createArguments.
         */
        fun newArgs(x: Int, y: Int) = Bundle().apply {
            putInt(keyFabX, x)
            putInt(keyFabY, y)
        }
    }
}
