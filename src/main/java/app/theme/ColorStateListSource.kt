package app.theme

import android.content.res.ColorStateList

/**
 * Supplies a ColorStateList through a single getter for callers needing tint lists.
 */
interface ColorStateListSource {
    fun getTintList(): ColorStateList
}
