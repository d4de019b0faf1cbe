/*
 * Animates integer text with a ValueAnimator, keeping at most one animator at a time and stopping
 * it when the view leaves the window.
 */
package counter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that counts its number up or down from one value to another over the animation
 * duration.
 */
open class CountingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /**
     * In milliseconds. It is read when countAnimation starts, so a change affects only later
     * counts.
     */
    private var duration = 1000L
    private var animator: ValueAnimator? = null

    /**
     * Returns the view for chaining, as in setAnimationDuration(500).countAnimation(0, 10).
     */
    fun setAnimationDuration(duration: Long): CountingTextView {
        this.duration = duration
        return this
    }

    fun countAnimation(from: Int, to: Int) {
        // Cancels any running count first, so two calls never write competing numbers into the
        // text.
        animator?.cancel()
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = this@CountingTextView.duration
            // Each frame writes the current integer: counting 0 to 10 over 1000 ms passes through
            // intermediate values and ends on 10.
            addUpdateListener { text = (it.animatedValue as Int).toString() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops updates to a view that is no longer shown.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
