/*
 * An edit text that calls a settable listener when a touch release moves the selection; until a
 * listener is set, the callback does nothing.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

open class SelectionAwareEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var selectionListener: () -> Unit = NoOpAction

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event)
        }

        // Both selection ends are read before the super call, because handling the release is what
        // may move the cursor.
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        val ret = super.onTouchEvent(event)
        if (selectionStart != this.selectionStart || selectionEnd != this.selectionEnd) {
            selectionListener()
        }
        return ret
    }

    fun setOnSelectionChanged(onSelectionChanged: () -> Unit) {
        this.selectionListener = onSelectionChanged
    }

}
