/*
 * Paints a divider drawable between RecyclerView items and reserves space for it. The orientation
 * setter admits only RecyclerView.HORIZONTAL or VERTICAL, and init routes the constructor argument
 * through it, so a bad value throws IllegalArgumentException at construction. getItemOffsets adds
 * the divider's intrinsic height below each item in vertical mode, or its intrinsic width to the
 * right in horizontal mode. onDraw paints the divider beside the attached child views. A null
 * divider turns off both offsets and drawing.
 */
package app.music.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(orientation: Int, private val divider: Drawable?, private val ignoreLastItem: Boolean) : RecyclerView.ItemDecoration() {

    var orientation: Int = 0
        set(orientation) {
            require(!(orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL)) { "invalid orientation" }
            field = orientation
        }

    /**
     * Assigning the property rather than a backing field sends the constructor argument through
     * the setter's check.
     */
    init {
        this.orientation = orientation
    }

    /**
     * If the resource cannot be loaded, loadDrawable yields null and this decoration adds no space
     * and draws nothing.
     */
    constructor(context: Context, orientation: Int, dividerDrawable: Int, ignoreLastItem: Boolean) : this(orientation, context.loadDrawable(dividerDrawable), ignoreLastItem)

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        if (divider == null) return

        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView) {
        // A vertical list is separated by horizontal lines, hence drawHorizontal; a horizontal
        // list gets vertical ones.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(canvas, parent)
        } else {
            drawVertical(canvas, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        if (divider == null) return

        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        if (divider == null) return

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // Skipping the last attached child view leaves no line under it. With no children, 0 until
        // -1 is empty, so nothing is drawn.
        val childCount = if (ignoreLastItem) parent.childCount - 1 else parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // A child with bottom 100 and bottom margin 4 and a 2px-tall divider gets a line from
            // y 104 to 106.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }
}
