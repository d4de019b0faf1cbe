package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.viewpager.widget.PagerTabStrip

/**
 * The pager's title strip: the current page's title in the selected colour over an indicator
 * line, the titles beside it in the text colour.
 */
class TabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PagerTabStrip(context, attrs) {

    fun setSelectedTabIndicatorColor(@ColorInt color: Int) {
        tabIndicatorColor = color
    }

    fun setColors(@ColorInt textColor: Int, @ColorInt selectedColor: Int) {
        setTextColor(textColor)
        // The strip's children are the previous, current and next titles, in that order.
        (getChildAt(1) as? TextView)?.setTextColor(selectedColor)
    }
}
