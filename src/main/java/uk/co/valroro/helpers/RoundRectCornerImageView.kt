/*
 * Image view that clips everything it draws to a rounded rectangle covering its full bounds, with
 * an 18-pixel corner radius. The path is allocated once and rebuilt on each draw, so it follows
 * size changes.
 */
package uk.co.valroro.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

class RoundRectCornerImageView(context: Context, attrs: AttributeSet) : androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    /**
     * Raw pixels, not density-scaled, so corners look smaller on denser screens.
     */
    private val radius = 18.0f
    private var path: Path? = null

    init {
        this.initPath()
    }

    private fun initPath() {
        this.path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        val rect = RectF(0.0f, 0.0f, this.width.toFloat(), height.toFloat())

        path?.run {
            reset()
            addRoundRect(rect, radius, radius, Path.Direction.CW)
            // The clip must be set before super.onDraw so that the image is drawn inside it.
            canvas.clipPath(this)
        }
        super.onDraw(canvas)
    }
}
