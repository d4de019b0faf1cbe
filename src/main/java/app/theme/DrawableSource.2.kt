package app.theme

import android.graphics.drawable.Drawable

/**
 * Yields a Drawable. Implementations from `wrapDrawable` build a new one on every read.
 */
interface DrawableSource {
    val drawable: Drawable
}
