/*
 * An image view whose height follows its width through aspectRatio, capped at the view's
 * maxHeight. The height is forced exactly, whatever the parent's height spec says.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class LinkPreviewImage @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Width-to-height ratio used to derive the measured height.
     */
    var aspectRatio = 1.77f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // For example, width 1080 at 1.77 gives 610 after truncation, unless maxHeight is smaller.
        val height = Math.min((width/aspectRatio).toInt(), maxHeight)
        val heightMeasureSpecAfterCalculateAspectRatio
                = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, heightMeasureSpecAfterCalculateAspectRatio)
    }
}
