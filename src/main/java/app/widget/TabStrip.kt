/*
 * Links itself to a sibling ViewPager each time it is attached to a window, and offers a
 * two-colour setter for the tab text.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import uk.co.valroro.dadaf.R

/**
 * The pager's title strip: a tab for each page of the pager beside it (R.id.pager), the current
 * one in the selected colour over the indicator line.
 */
class TabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TabLayout(context, attrs) {

    /**
     * Searches for R.id.pager only under the direct parent. With no parent ViewGroup, or no such
     * pager, no tabs are set up. This runs on every attach, so reattaching links the pager again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.findViewById<ViewPager>(R.id.pager)?.let { setupWithViewPager(it) }
    }

    fun setColors(@ColorInt textColor: Int, @ColorInt selectedColor: Int) {
        // textColor is used for unselected tabs and selectedColor for the current one.
        setTabTextColors(textColor, selectedColor)
    }
}
