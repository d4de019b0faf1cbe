package app.theme

import android.content.res.ColorStateList

/**
 * Yields a ColorStateList. Implementations from `wrapColorStateList` build a new one on every
 * read.
 */
interface ColorStateListSource {

    val colorStateList: ColorStateList
}
