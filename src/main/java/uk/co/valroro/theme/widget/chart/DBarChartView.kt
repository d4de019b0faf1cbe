/*
 * Styles a percentage view from its XML attributes during construction, handing the attributes it
 * reads to shared background helpers.
 */
package uk.co.valroro.theme.widget.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.resources.StyleableIds
import ui.style.applyBackgroundColorDefault
import ui.style.applyBackgroundDrawable
import ui.style.withStyledAttributes
import ui.widget.PercentageView

public class DBarChartView(context: Context, attrs: AttributeSet) : PercentageView(context, attrs) {

    init {
        loadAttributes(attrs)
    }

    /**
     * Public, so it can be run again with another attribute set; 0 and 1 index the DBarChartView
     * styleable attributes.
     */
    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DBarChartView) {
            it.applyBackgroundColorDefault(this, 0)
            it.applyBackgroundDrawable(this, 1)
        }
    }
}
