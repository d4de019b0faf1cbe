/*
 * Picks the unit by magnitude and truncates to one decimal before adding the suffix.
 */
package app.mediapicker

import java.util.Locale

/**
 * Shortens counts for labels: below 1000 as they are, then with one decimal and K or M
 * (1234 gives "1.2K", 2500000 gives "2.5M").
 */
object NumberFormatter {
    fun format(number: Long): String = when {
        number < 1_000 -> number.toString()
        number < 1_000_000 -> shorten(number / 1_000.0, "K")
        else -> shorten(number / 1_000_000.0, "M")
    }

    fun format(number: Int): String = format(number.toLong())

    /**
     * floor truncates, so 1999 gives "1.9K"; removeSuffix turns "2.0K" into "2K", and Locale.US
     * keeps the decimal point.
     */
    private fun shorten(value: Double, suffix: String): String =
        String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0") + suffix
}
