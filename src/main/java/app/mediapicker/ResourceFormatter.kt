package app.mediapicker

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Formats the app's counted strings from its resources.
 */
class ResourceFormatter(private val resources: Resources) {

    /** The plural for the count (for example "3 comments"); a count of 0 gives the default string. */
    fun getPluralStringOrDefault(@PluralsRes pluralRes: Int, count: Int, @StringRes defaultRes: Int): String =
        if (count > 0) resources.getQuantityString(pluralRes, count, count) else resources.getString(defaultRes)

    /** The plural for the count, for example "3 songs". */
    fun getPluralString(@PluralsRes pluralRes: Int, count: Int): String =
        resources.getQuantityString(pluralRes, count, count)
}
