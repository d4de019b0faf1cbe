package app.theme

import android.graphics.drawable.Drawable

/**
 * Supplies a Drawable through a single getter, hiding where it comes from.
 *
 * Yields a Drawable. Implementations from `wrapDrawable` build a new one on every read.
 */
interface DrawableSource {
    val drawable: Drawable
}
