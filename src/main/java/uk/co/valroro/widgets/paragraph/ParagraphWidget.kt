/*
 * Displays the spanned paragraph text that a ParagraphWidgetVM publishes, in one of two text views
 * from widget_paragraph, with only one visible at a time. The mode comes from attribute index 0 of
 * the ParagraphWidget styleable, or from setParagraphType. After bind, each textLiveData emission
 * goes through setParagraphText, which writes into the active view and installs the shared
 * movement method so span clicks reach the vm. In ellipsized mode, the "show more" control is
 * shown only when the text turns out truncated, and tapping it calls vm.onParagraphClicked.
 */
package uk.co.valroro.widgets.paragraph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import app.ui.resources.StyleableIds
import app.ui.resources.ViewIds
import ui.style.contextComponent
import ui.style.withStyledAttributes
import app.text.ClickSpanMovement
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DCustomEllipsizeTextView
import uk.co.valroro.theme.widget.text.DTextView

/**
 * Shows formatted paragraph text; type 1 uses an ellipsized text view with a "show more" control.
 * */
class ParagraphWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewModelBinder<ParagraphWidgetVM> {

    companion object {
        /**
         * Held in the companion, so every ParagraphWidget shares one movement method instance.
         */
        private val movementMethod = ClickSpanMovement()
    }

    override var vm: ParagraphWidgetVM? = null

    private val observer = Observer<CharSequence> { setParagraphText(it) }

    // 1: ellipsized text with a "show more" control, otherwise plain text
    private var paragraphType = 1

    init {

        orientation = VERTICAL

        context.withStyledAttributes(attrs, StyleableIds.ParagraphWidget) {
            // If the attribute is absent, the value defaults to 1, so plain XML usage gets the
            // ellipsized mode.
            paragraphType = it.getInt(0, 1)
        }

        LayoutInflater.from(context).inflate(R.layout.widget_paragraph, this, true)

        // The control stays hidden until setParagraphText finds the ellipsized text truncated.
        findViewById<DTextView>(ViewIds.showMore).visibility = View.GONE

        // This runs before any bind, while vm is null, so the widget starts with empty text in the
        // chosen view.
        setParagraphType(paragraphType)

        findViewById<DTextView>(ViewIds.showMore).setOnClickListener {
            vm?.onParagraphClicked()
        }

    }

    private fun setParagraphText(text: CharSequence?) {
        val textView = if (paragraphType == 1) {
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).setText(text)
            // The check is posted to run later, so it reads isTruncated after the new text has had
            // a chance to lay out, not the state left by the previous text.
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).post {
                findViewById<DTextView>(ViewIds.showMore).visibility =
                    if (findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).isTruncated) View.VISIBLE else View.GONE
            }
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText)
        } else {
            findViewById<DTextView>(ViewIds.paragraphText).text = text
            findViewById<DTextView>(ViewIds.paragraphText)
        }
        // setMovementMethod makes the text view clickable and long-clickable. The next lines undo
        // that, so the view itself is not a click target, while span taps still go through the
        // movement method.
        textView.movementMethod = movementMethod
        textView.isClickable = false
        textView.isLongClickable = false
        textView.isVerticalScrollBarEnabled = false
        textView.isHorizontalScrollBarEnabled = false
    }

    override fun bind(owner: LifecycleOwner, vm: ParagraphWidgetVM) {
        // Rebinding first detaches the observer from any previous vm's LiveData.
        unsubscribe()

        this.vm = vm
        vm.textLiveData.observe(owner, observer)
    }

    fun setParagraphType(paragraphType: Int) {
        this.paragraphType = paragraphType
        if (paragraphType == 1) {
            findViewById<DTextView>(ViewIds.paragraphText).visibility = View.GONE
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).visibility = View.VISIBLE


            // The link colour comes from the theme key "post_tint". Mention spans read it back
            // through the paint's linkColor when they draw.
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).setLinkTextColor(context.contextComponent().getColor("post_tint"))
        } else {
            findViewById<DTextView>(ViewIds.paragraphText).visibility = View.VISIBLE
            findViewById<DCustomEllipsizeTextView>(ViewIds.paragraphEllipsizeText).visibility = View.GONE

            findViewById<DTextView>(ViewIds.paragraphText).setLinkTextColor(context.contextComponent().getColor("post_tint"))
        }

        // Re-renders the vm's current text, or an empty string when unbound or when nothing has
        // been emitted yet, so switching modes moves the text into the newly visible view.
        setParagraphText(vm?.textLiveData?.value ?: "")
    }

    override fun unsubscribe() {
        // removeObserver has to run while vm still references the old LiveData.
        vm?.textLiveData?.removeObserver(observer)
        vm = null
    }
}
