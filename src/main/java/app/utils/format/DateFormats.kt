package app.utils.format

import android.content.Context
import android.text.format.DateUtils

/**
 * The date of the given time, in the device's date format (for example "12 March 2021").
 */
fun formatDate(context: Context, millis: Long): String =
    DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
