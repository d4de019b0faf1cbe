/*
 * Measures its width as percent of the width the parent offers and keeps the default height;
 * setting percent starts a new layout pass.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class PercentageView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var percent: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        // For example, 300px offered at 40 percent gives 120px; integer division rounds the result
        // down.
        setMeasuredDimension(width * percent / 100, height)
    }
}
