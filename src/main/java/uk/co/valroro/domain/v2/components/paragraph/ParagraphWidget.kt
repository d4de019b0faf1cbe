/*
 * Vertical layout that shows the text of a bound ParagraphWidgetVM in one of two text views,
 * chosen by paragraphType. bind observes textLiveData, and each emitted text goes through
 * setParagraphText. That method writes the text into the visible view and, for the ellipsized
 * view, shows the show-more button only when the text was cut. setParagraphType swaps the visible
 * view and re-renders the current value, so it works before or after bind. Taps on show-more go
 * back to the view model.
 */
package uk.co.valroro.domain.v2.components.paragraph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.common.core.domain.components.binding.BindableView
import app.common.core.theme.extensions.ColorTheme
import app.common.core.ui.ResourceIds
import app.common.core.ui.StyleableResources
import app.common.core.ui.util.helpers.text.ClickableLinkMovementMethod
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DCustomEllipsizeTextView
import uk.co.valroro.theme.widget.text.DTextView

class ParagraphWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BindableView<ParagraphWidgetVM> {

    override var vm: ParagraphWidgetVM? = null
    /**
     * One Observer instance is kept so that unsubscribe removes exactly what bind registered.
     */
    private val textObserver = Observer<CharSequence> {
        setParagraphText(it)
    }

    // 1 shows the ellipsized text view, any other value the full text view
    private var paragraphType = 1


    init {
        orientation = LinearLayout.VERTICAL
        ColorTheme.applyStyledAttributes(context, attrs, StyleableResources.ParagraphWidget) {
            // The styled attribute at index 0 picks the mode; without it the ellipsized view is
            // used.
            paragraphType = it.getInt(0, 1)
        }
        LayoutInflater.from(context).inflate(R.layout.widget_paragraph, this, true)
        findViewById<DTextView>(ResourceIds.showMore).visibility = View.GONE
        // No view model is bound yet at this point, so the first render uses an empty string.
        setParagraphType(paragraphType)
        findViewById<DTextView>(ResourceIds.showMore).setOnClickListener {
            vm?.onMoreClicked()
        }
    }

    private fun setParagraphText(span: CharSequence?) {
        val view: TextView = if (paragraphType != 1) {
            findViewById<DTextView>(ResourceIds.postTextFull).also {
                it.text = span
            }
        } else {
            findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).also {
                it.text = span
                // Whether the text is ellipsized is only known after layout, so the show-more
                // check is posted to run once the new text has been measured.
                findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).post {
                    findViewById<DTextView>(ResourceIds.showMore).visibility = if (findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).isEllipsized()) View.VISIBLE else View.GONE
                }
            }
        }
        with(view) {
            movementMethod = Companion.movementMethod
            // This is set after movementMethod because assigning a movement method to a TextView
            // can turn clickability back on.
            isClickable = false
            isLongClickable = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
    }

    override fun bind(owner: LifecycleOwner, vm: ParagraphWidgetVM) {
        // Drops the observer from any earlier view model so that two LiveData sources never write
        // into this view.
        unsubscribe()
        this.vm = vm
        with(vm) {
            textLiveData.observe(owner, textObserver)
        }
    }

    fun setParagraphType(type: Int) {
        paragraphType = type
        if (paragraphType != 1) {
            findViewById<DTextView>(ResourceIds.postTextFull).visibility = View.VISIBLE
            findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).visibility = View.GONE
            findViewById<DTextView>(ResourceIds.postTextFull).setLinkTextColor(ColorTheme.from(context).getColor("post_tint"))
        } else {
            findViewById<DTextView>(ResourceIds.postTextFull).visibility = View.GONE
            findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).visibility = View.VISIBLE
            findViewById<DCustomEllipsizeTextView>(ResourceIds.postTextEllipsize).setLinkTextColor(ColorTheme.from(context).getColor("post_tint"))
        }
        setParagraphText(vm?.textLiveData?.value ?: "")
    }

    override fun unsubscribe() {
        vm?.textLiveData?.removeObserver(textObserver)
        vm = null
    }

    companion object {
        private val movementMethod = ClickableLinkMovementMethod()
    }
}
