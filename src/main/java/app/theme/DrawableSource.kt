package app.theme

import android.graphics.drawable.Drawable

/**
 * Supplies a Drawable through a single getter, hiding where it comes from.
 */
interface DrawableSource {
    fun getDrawable(): Drawable
}
