/*
 * Collapsing toolbar layout that reads one color attribute during construction and uses that value
 * for its background, content scrim and status bar scrim alike.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.ui.resources.StyleableIds
import ui.style.viewComponent
import ui.style.withStyledAttributes

public class DCollapsingToolbarLayout(context: Context, attrs: AttributeSet?) : CollapsingToolbarLayout(context, attrs) {
    init {
        loadAttributes(attrs)
    }

    public fun loadAttributes(set: AttributeSet?) {
        context.withStyledAttributes(set, StyleableIds.DCollapsingToolbarLayout) {
            // When position 0 is unset, all three colors keep the defaults of
            // CollapsingToolbarLayout.
            val hasString = it.hasValue(0)

            if (hasString) {
                val color = it.getString(0)!!
                // Literal colors and resource references start with "#" or "@"; anything else is a theme color index
                when (color.startsWith("#") || color.startsWith("@")) {
                    true -> {
                        // A literal or reference is read as a color state list, and only its
                        // default color is used.
                        val colorState = it.getColorStateList(0)!!
                        val colorInt = colorState.defaultColor
                        setBackgroundColor(colorInt)
                        setContentScrimColor(colorInt)
                        setStatusBarScrimColor(colorInt)
                    }
                    else -> {
                        // A value such as "4" is parsed to 4 and handed to
                        // viewComponent.resolveColor; non-numeric text makes toInt throw.
                        val colorResId = viewComponent.resolveColor(color.toInt())
                        setBackgroundColor(colorResId)
                        setContentScrimColor(colorResId)
                        setStatusBarScrimColor(colorResId)
                    }
                }
            }
        }
    }
}
