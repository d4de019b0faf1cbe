/*
 * A tab bar that loads a Calligraphy typeface from a font path given in its XML attributes. It
 * gives each new tab a custom text layout whose text view follows the tab text colours. Colours
 * are applied when a tab is created and again to every existing tab whenever the colours change.
 */
package uk.co.valroro.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import io.github.inflationx.calligraphy3.TypefaceUtils
import uk.co.valroro.dadaf.R

class FontAwareTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context, attrs) {

    var calligraphyTypeface: Typeface? = null
    private var fontPath: String? = null

    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet) {
        // Runs from init, so fontPath and the typeface are set once at construction. A missing
        // attribute leaves both null.
        fontPath = readStringAttribute(context, attrs, intArrayOf(R.attr.fontPath))
        loadTypeface()
    }

    fun loadTypeface() {
        fontPath?.let { calligraphyTypeface = TypefaceUtils.load(resources.assets, it) }
    }

    // Reads a string attribute, resolving it when it refers to a string resource.
    fun readStringAttribute(context: Context, attrs: AttributeSet?, attributeId: IntArray?): String? {
        val value = attributeId
        if (value == null || attrs == null) {
            return null
        }

        val attributeName: String
        try {
            // Uses the first id's entry name as the attribute name, looked up with no namespace.
            // An empty array throws here instead of returning null.
            attributeName = context.resources.getResourceEntryName(value[0])
        } catch (e: Resources.NotFoundException) {
            return null
        }

        val resourceId = attrs.getAttributeResourceValue(null, attributeName, -1)
        // A value given as a string resource reference is resolved to its text. Otherwise the
        // literal attribute text is returned.
        return if (resourceId > 0) {
            context.getString(resourceId)
        } else {
            attrs.getAttributeValue(null, attributeName)
        }

    }

    fun applyTabTextColor(tab: TabLayout.Tab?, tabTextColor: ColorStateList?) {
        // Throws if the tab is null, has no custom view, or its custom view lacks a TextView with
        // id text1.
        val customView = tab!!.customView
        val textView = customView!!.findViewById<View>(android.R.id.text1) as TextView

        textView.setTextColor(tabTextColor)
    }

    override fun setTabTextColors(textColors: ColorStateList?) {
        super.setTabTextColors(textColors)

        for (i in 0 until tabCount) {
            val tab = getTabAt(i)
            applyTabTextColor(tab, textColors)
        }
    }

    override fun newTab(): TabLayout.Tab {
        val tab = super.newTab()
        // The custom view must be set before colouring, because applyTabTextColor looks up the
        // text view inside it.
        tab.setCustomView(R.layout.tab_text)

        if (getTabTextColors() != null) {
            applyTabTextColor(tab, getTabTextColors())
        }

        return tab
    }
}
