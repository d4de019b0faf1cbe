/*
 * Rebuilds its image matrix whenever the focal point, the view's frame or the drawable changes, so
 * the crop always matches the current size and image. The matrix scales the image until it covers
 * the padded area, then shifts the image toward the focal point.
 */
package uk.co.valroro.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that fills itself with the image, scaled to cover, and crops around a focal
 * point given as fractions of the image's width and height (0.5, 0.5 is the centre).
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var focusX = 0.5f
    private var focusY = 0.5f

    init {
        // MATRIX makes the view draw with imageMatrix instead of a built-in scale type.
        scaleType = ScaleType.MATRIX
    }

    fun setFocalPoint(x: Float, y: Float) {
        focusX = x.coerceIn(0f, 1f)
        focusY = y.coerceIn(0f, 1f)
        updateMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        // The frame is set during layout, so the matrix is first computed once the view has a
        // size.
        updateMatrix()
        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    private fun updateMatrix() {
        val drawable = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val imageWidth = drawable.intrinsicWidth.toFloat()
        val imageHeight = drawable.intrinsicHeight.toFloat()
        // Before layout, or for drawables without an intrinsic size, there is nothing to fit and
        // the previous matrix stays.
        if (viewWidth <= 0f || viewHeight <= 0f || imageWidth <= 0f || imageHeight <= 0f) return

        val scale = maxOf(viewWidth / imageWidth, viewHeight / imageHeight)
        val scaledWidth = imageWidth * scale
        val scaledHeight = imageHeight * scale
        // The focal point goes to the view's centre, as far as the image still covers the view.
        val dx = (viewWidth / 2f - scaledWidth * focusX).coerceIn(viewWidth - scaledWidth, 0f)
        val dy = (viewHeight / 2f - scaledHeight * focusY).coerceIn(viewHeight - scaledHeight, 0f)

        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
    }
}
