/*
 * The ratio is applied after the normal measure pass and uses only the measured width, so the
 * height spec is overridden whenever a ratio is set.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width at the given aspect ratio (width / height). With
 * no ratio set, or a ratio of 0 or less, it measures as a plain image view.
 */
class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var aspectRatio = 0f

    fun setAspectRatio(ratio: Float) {
        // Setting the same ratio again skips the relayout.
        if (ratio != aspectRatio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio > 0f) {
            val width = measuredWidth
            // For example, a width of 300 and a ratio of 1.5 give a height of 200; fractions are
            // truncated.
            setMeasuredDimension(width, (width / aspectRatio).toInt())
        }
    }
}
