/*
 * Detects the soft keyboard by comparing the root view's height with the content view's on each
 * global layout pass, once listenForKeyboard has attached the layout listener. Open and closed
 * states go into a DistinctValueHolder, so the callback fires only when the open flag changes, and
 * never for the first state seen. Each closed pass records the decor root height and the leftover
 * height difference. restoreContentHeight uses the first, and the open-height calculation
 * subtracts the second.
 */
package keyboard

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import uk.co.valroro.dadaf.R
import util.DimensionUtils

open class KeyboardHeightProvider(val contentView: View) {
    /**
     * Starts at 320dp converted to pixels and is only replaced once a layout pass measures the
     * keyboard as open.
     */
    var keyboardHeight = DimensionUtils.dpToPx(contentView.context, 320)
    private var keyboardHeightWhenClosed = 0
    var savedHeight = 0
    var keyboardListener : DistinctValueHolder<KeyboardInfo>? = null
        private set

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            this@KeyboardHeightProvider.onGlobalLayout()
        }
    }

    private fun resetContentHeight() {
        getDecorRoot().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Pins the decor root to the height last recorded while the keyboard was closed, then sets it
     * back to MATCH_PARENT 25 ms later. Does nothing until a closed layout pass has stored a
     * positive height.
     */
    fun restoreContentHeight() {
        if (savedHeight > 0) {
            getDecorRoot().layoutParams.height = savedHeight
            contentView.postDelayed({
                resetContentHeight()
            }, 25)
        }
    }

    fun stopListening() {
        contentView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Uses the parent of the decor_content_parent view when the layout has one, and otherwise the
     * content view's root view.
     */
    fun getDecorRoot(): View {
        var decor = contentView.rootView
        decor.findViewById<View>(R.id.decor_content_parent)?.let {
            decor = it.parent as View
        }
        return decor
    }

    /**
     * Returns false before listenForKeyboard has run, and before the first layout pass has stored
     * a value.
     */
    fun isKeyboardOpen() : Boolean{
        return keyboardListener?.getValue()?.open ?: false
    }

    open fun listenForKeyboard( listener : (keyboardInfo : KeyboardInfo) -> Unit = {}) {
        keyboardListener = DistinctValueHolder(listener)
        contentView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun onGlobalLayout() {
        val screenHeight = contentView.rootView.height
        // Example: a 2000px root and an 1100px content view give 900px. At density 3 that is
        // 300dp, above 150, so the keyboard counts as open. With 100px recorded while closed, the
        // keyboard height is 800px.
        val heightDifference = screenHeight - contentView.height
        val heightDifferenceDp = DimensionUtils.pxToDp(contentView.context, heightDifference)

        if (heightDifferenceDp > 150) { // more than 150dp hidden: keyboard is treated as open
            keyboardHeight = heightDifference - keyboardHeightWhenClosed
            keyboardListener?.setValue(KeyboardInfo(true, keyboardHeight))
        } else {
            savedHeight = getDecorRoot().height
            // This gap is subtracted from later open measurements. It stays 0 until a closed pass
            // runs, so a keyboard already open on the first pass gets the whole difference.
            keyboardHeightWhenClosed = heightDifference
            keyboardListener?.setValue(KeyboardInfo(false,keyboardHeight))
        }
    }
}
