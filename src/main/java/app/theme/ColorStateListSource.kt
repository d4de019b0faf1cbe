package app.theme

import android.content.res.ColorStateList

/**
 * Supplies a ColorStateList through a single getter for callers needing tint lists.
 *
 * Yields a ColorStateList. Implementations from `wrapColorStateList` build a new one on every
 * read.
 */
interface ColorStateListSource {
    fun getTintList(): ColorStateList

    val colorStateList: ColorStateList
}
