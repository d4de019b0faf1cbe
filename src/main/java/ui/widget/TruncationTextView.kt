/*
 * A text view that reports whether its text needs more lines than maxLines allows.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class TruncationTextView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * lineCount reads as zero until the text has been laid out, so before layout this gives false.
     */
    val isTruncated: Boolean
        get() = lineCount > maxLines

}
