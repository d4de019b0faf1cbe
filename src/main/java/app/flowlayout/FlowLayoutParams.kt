/*
 * Reads a child's FlowLayout styled attributes into its flow settings, with setters keeping
 * orientation and layout direction at 0 or 1 and weight non-negative.
 */
package app.flowlayout

import android.content.Context
import android.util.AttributeSet
import uk.co.valroro.dadaf.R

internal class FlowLayoutParams(context: Context, attrs: AttributeSet?) {

    var orientation = 0
        set(value) {
            field = if (value == 1) value else 0
        }

    var stretch = false

    var weight = 0f
        set(value) {
            field = Math.max(0F, value)
        }

    var maxLines = 51

    var layoutDirection = 0
        set(value) {
            field = if (value == 1) value else 0
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
        try {
            orientation = array.getInteger(1, 0)
            stretch = array.getBoolean(2, false)
            weight = array.getFloat(6, 0f)
            // A missing attribute gives 0 here, replacing the field's initial 51.
            maxLines = array.getInteger(0, 0)
            layoutDirection = array.getInteger(4, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle()
        }

    }
}
