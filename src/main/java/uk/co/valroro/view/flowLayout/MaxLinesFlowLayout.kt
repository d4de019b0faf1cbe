/*
 * onMeasure measures each visible child, groups the children into FlowLine rows and keeps those
 * rows in lines. onLayout then places children from that list, so it relies on a measure pass
 * having run before it. Rows beyond maxLines are dropped after grouping. The view's size is the
 * widest row by the summed row thicknesses, plus padding. The layout params record each child's
 * measured width and height before the child joins a row.
 */
package uk.co.valroro.view.flowLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.flowlayout.FlowLine

/**
 * Lays its children out left to right, starting a new line when the next child does not fit, up
 * to [maxLines] lines; children past the last line are not shown.
 */
class MaxLinesFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Any new value triggers a relayout; 0 or less removes every row and leaves only the padding.
     */
    var maxLines = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    private val lines = ArrayList<FlowLine>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit, every row may be as long as Int.MAX_VALUE; otherwise the horizontal
        // padding is taken off the available width.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        lines.clear()
        var line = FlowLine(maxWidth)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children join no row, so onLayout gives them an empty frame.
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as LayoutParams
            lp.measuredLength = child.measuredWidth
            lp.measuredThickness = child.measuredHeight
            // A row's first child is always added even if it does not fit, so an over-wide child
            // gets a row of its own.
            if (line.children.isNotEmpty() && !line.canFit(child)) {
                lines.add(line)
                line = FlowLine(maxWidth)
            }
            line.addView(child)
        }
        if (line.children.isNotEmpty()) lines.add(line)
        // For example, five rows with maxLines 2 lose the last three.
        while (lines.size > maxLines) lines.removeAt(lines.size - 1)

        // With no rows, the content is 0 by 0 and the size is just the padding, as far as
        // resolveSize allows.
        val contentWidth = lines.maxOfOrNull { it.lineLength } ?: 0
        val contentHeight = lines.sumOf { it.lineThickness }
        setMeasuredDimension(
            resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val shown = HashSet<View>()
        var top = paddingTop
        for (line in lines) {
            var left = paddingLeft
            for (child in line.children) {
                val lp = child.layoutParams as LayoutParams
                val childLeft = left + lp.leftMargin
                val childTop = top + lp.topMargin
                child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
                // For example, a child 40 wide with margins 4 and 6 is placed at left + 4, and the
                // next child starts 50 further on.
                left += lp.length() + lp.lengthSpacing()
                shown.add(child)
            }
            top += line.lineThickness
        }
        // Children past the last line get no room.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children from dropped rows get a zero frame at the origin, so they have no size.
            if (child !in shown) child.layout(0, 0, 0, 0)
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun generateDefaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(context, attrs)

    /**
     * This constructor passes on only width and height, so the margins are copied by hand.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?) = LayoutParams(p).also {
        if (p is MarginLayoutParams) it.setMargins(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin)
    }

    /** Margins are the spacing around a child; length runs along a line, thickness across it. */
    class LayoutParams : MarginLayoutParams {

        internal var measuredLength = 0
        internal var measuredThickness = 0

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams?) : super(source)

        fun length() = measuredLength

        fun lengthSpacing() = leftMargin + rightMargin

        fun thickness() = measuredThickness

        fun thicknessSpacing() = topMargin + bottomMargin
    }
}
