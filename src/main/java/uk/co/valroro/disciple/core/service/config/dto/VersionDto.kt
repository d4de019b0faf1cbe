/*
 * Holds version parts as integers and orders them part by part, padding with zeros. parse builds a
 * version from text without throwing, so "3.x" becomes 3.0.
 */
package uk.co.valroro.disciple.core.service.config.dto

/**
 * A dotted version number such as 3.52. Versions compare part by part as numbers; a missing part
 * counts as 0, so 3.52 equals 3.52.0.
 */
data class VersionDto(val parts: List<Int>) : Comparable<VersionDto> {

    override fun compareTo(other: VersionDto): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            // getOrElse pads the shorter list, so 3.52 against 3.52.1 compares 0 with 1 at the
            // third part and comes out less.
            val difference = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (difference != 0) return difference
        }
        return 0
    }

    override fun toString(): String = parts.joinToString(".")

    companion object {
        /**
         * A null text parses as "0", and a part that is no number as 0.
         */
        @JvmStatic
        fun parse(version: String?): VersionDto =
            VersionDto((version ?: "0").split('.').map { it.trim().toIntOrNull() ?: 0 })
    }
}
