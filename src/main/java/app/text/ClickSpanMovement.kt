/*
 * Lets a TextView react to taps on ClickableSpans without allowing free text selection: a press
 * highlights the span under the finger and a release invokes it.
 */
package app.text

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickSpanMovement() : BaseMovementMethod() {
    override fun canSelectArbitrarily() = false
    override fun initialize(widget: TextView, text: Spannable) {
        Selection.removeSelection(text)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent) = when (event.actionMasked) {
        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
            // Touch coordinates are shifted into layout space; for x 50 with left padding 10 and
            // scrollX 0, the layout sees 40.
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Only the first span found at the offset is used.
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (link.isNotEmpty()) {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget)
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]))
                }
                // Returning true consumes the event; elsewhere the selection is cleared and false
                // leaves the event unhandled.
                true
            } else {
                Selection.removeSelection(buffer)
                false
            }
        }

        else -> false
    }
}
