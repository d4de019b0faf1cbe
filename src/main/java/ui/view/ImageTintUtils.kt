package ui.view

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Sets the (already tinted) drawables that the rows and widgets show.
 */
object ImageTintUtils {

    fun setImage(imageView: ImageView, drawable: Drawable?) = imageView.setImageDrawable(drawable)

    fun setDrawable(imageView: ImageView, drawable: Drawable?) = setImage(imageView, drawable)
}
