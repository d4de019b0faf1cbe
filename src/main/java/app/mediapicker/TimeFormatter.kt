/*
 * Wraps DateUtils' relative time span for a context and returns it as a plain String.
 */
package app.mediapicker

import android.content.Context
import android.text.format.DateUtils

/**
 * Formats when something happened for the rows that show it: the time of day for today, the date
 * for other days.
 */
object TimeFormatter {

    fun format(context: Context, millis: Long): String =
        DateUtils.getRelativeTimeSpanString(context, millis).toString()
}
