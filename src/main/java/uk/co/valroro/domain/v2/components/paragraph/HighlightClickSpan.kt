/*
 * Click span that forwards its highlight to ParagraphWidgetVM.dispatchHighlight when tapped;
 * entity highlights are drawn in the paint's link colour with no underline.
 */
package uk.co.valroro.domain.v2.components.paragraph

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.common.core.domain.components.models.highlight.Highlight

internal class HighlightClickSpan(
    private val highlight: Highlight,
    private val viewModel: ParagraphWidgetVM,
    private val map: MutableMap<String, Int>
) : ClickableSpan() {

    override fun onClick(widget: View) {
        viewModel.dispatchHighlight(highlight)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Other highlight kinds leave the paint as it is, and buildSpannedText styles them through
        // its own colour span.
        when (highlight) {
            is Highlight.Entity -> {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
            else -> return
        }
    }
}
