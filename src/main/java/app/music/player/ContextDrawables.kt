/*
 * Loads a drawable resource through ResourcesCompat with no theme; any exception is logged and the
 * result is null instead of a throw.
 */
package app.music.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.res.ResourcesCompat

fun Context.loadDrawable(dividerDrawable: Int): Drawable? {
    var drawable: Drawable? = null
    try {
        drawable = ResourcesCompat.getDrawable(resources, dividerDrawable, null)
    } catch (e: Exception) {
        Log.e("", e.message ?: "Unknown error getting Drawable")
    }

    return drawable
}
