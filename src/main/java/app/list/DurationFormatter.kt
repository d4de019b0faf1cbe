/*
 * Turns a whole number of seconds into a clock-style string for list rows.
 */
package app.list

/**
 * Formats a length in seconds as the rows show it: "m:ss", or "h:mm:ss" from an hour on.
 */
class DurationFormatter {

    fun format(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        // For example, 3725 gives 1:02:05 and 65 gives 1:05.
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format("%d:%02d", minutes, secs)
        }
    }
}
