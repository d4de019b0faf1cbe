/*
 * Wraps one DotsIndicator child and forwards both colours and the pager to it, keeping no state of
 * its own.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * Page dots for a pager: one dot per page, the current one in the selected colour. It holds the
 * dotsindicator library's DotsIndicator, which draws and follows the pager.
 */
class CustomDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dots = DotsIndicator(context)

    init {
        // The dots take their own width and the container's full height.
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Reads and writes go straight to the inner indicator.
     */
    var selectedDotColor: Int
        get() = dots.selectedDotColor
        set(value) {
            dots.selectedDotColor = value
        }

    var dotsColor: Int
        get() = dots.dotsColor
        set(value) {
            dots.dotsColor = value
        }

    fun setViewPager(pager: ViewPager) = dots.setViewPager(pager)
}
