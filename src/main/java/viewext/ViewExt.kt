/*
 * Thin extensions that set an image drawable, or a click action that ignores the view.
 */
package viewext

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

fun ImageView.applyIcon(icon: Drawable?) {
    setImageDrawable(icon)
}

fun View.clicks(action: () -> Unit) {
    setOnClickListener { action() }
}
