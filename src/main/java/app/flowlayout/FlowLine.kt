/*
 * Collects the children placed on one flow line, tracking their summed length and the thickest
 * child, and decides whether another child still fits within maxLength.
 */
package app.flowlayout

import android.view.View
import uk.co.valroro.view.flowLayout.MaxLinesFlowLayout

internal class FlowLine(private val maxLength: Int) {

    var lineLength: Int = 0

    var lineThickness: Int = 0

    var spacingBefore: Int = 0

    var spacingAfter: Int = 0

    val children = ArrayList<View>()

    fun canFit(child: View): Boolean {
        // Every child must carry MaxLinesFlowLayout.LayoutParams, or this cast throws.
        val lp = child.getLayoutParams() as MaxLinesFlowLayout.LayoutParams
        // Spacing counts toward the length; a child that lands exactly on maxLength still fits.
        return lineLength + lp.length() + lp.lengthSpacing() <= maxLength
    }

    fun addView(index: Int, child: View) {
        val lp = child.getLayoutParams() as MaxLinesFlowLayout.LayoutParams
        children.add(index, child)
        lineLength += lp.length() + lp.lengthSpacing()
        lineThickness = Math.max(lineThickness, lp.thickness() + lp.thicknessSpacing())
    }

    fun addView(child: View) {
        addView(children.size, child)
    }
}
