/*
 * A ViewPager whose height is set from code. setMeasureSize stores a size and requests layout, and
 * onMeasure forces the stored height exactly while passing the width spec through unchanged.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class ViewPagerMeasure(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var measureWidth: Int = 0
    private var measureHeight: Int = 0

    fun setMeasureSize(width: Int, height: Int) {
        measureWidth = width
        measureHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before any setMeasureSize call, the height is 0.
        val heightMeasureSpecAfterCalculateAspectRatio = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, heightMeasureSpecAfterCalculateAspectRatio)
    }
}
