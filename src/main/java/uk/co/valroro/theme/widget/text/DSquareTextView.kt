/*
 * Makes a DTextView measure as a square whose side is the larger of its normally measured width
 * and height.
 */
package uk.co.valroro.theme.widget.text

import android.content.Context
import android.util.AttributeSet

class DSquareTextView(context: Context, attrs: AttributeSet?) : DTextView(context, attrs) {

    init {
        initAttributes(attrs)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a measured 120 by 40 becomes 120 by 120.
        val size = if (measuredWidth > measuredHeight) measuredWidth else measuredHeight
        setMeasuredDimension(size, size)
    }

}
