/*
 * Groups view setters that pass drawables through untouched. applyTint looks up one theme colour
 * and applies it to the text and to its compound drawables.
 */
package ui.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import ui.style.contextComponent

/**
 * Sets the (already tinted) drawables that the rows and widgets show.
 */
object ImageTintUtils {

    fun setImage(imageView: ImageView, drawable: Drawable?) = imageView.setImageDrawable(drawable)

    fun setDrawable(imageView: ImageView, drawable: Drawable?) = setImage(imageView, drawable)

    /**
     * Colours the text view and its compound drawables with the theme colour at colorIndex (the
     * theme's 1 to 13 order, e.g. 7 for post_detail).
     */
    fun applyTint(textView: TextView, colorIndex: Int) {
        val color = textView.context.contextComponent().getColorByIndex(colorIndex)
        textView.setTextColor(color)
        // mutate gives each drawable its own state, so the tint does not spread to other views
        // that share that drawable; empty slots are skipped.
        textView.compoundDrawablesRelative.filterNotNull().forEach { it.mutate().setTint(color) }
    }
}
