package app.mediapicker

import android.content.Context
import org.joda.time.DateTime

/**
 * The time as TimeFormatter gives it; nothing for a missing time.
 */
fun TimeFormatter.format(context: Context, time: DateTime?): String =
    time?.let { format(context, it.millis) } ?: ""
