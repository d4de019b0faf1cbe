/*
 * Rounds Double and Float values to the nearest Int and rejects NaN.
 */
package app.rounding

fun Double.roundDoubleToInt(): Int {
    when {
        this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
        // Out-of-range values clamp, so 3e9 gives Int.MAX_VALUE.
        this > Int.MAX_VALUE -> return Int.MAX_VALUE
        this < Int.MIN_VALUE -> return Int.MIN_VALUE
        else -> return Math.round(this).toInt()
    }
}

fun Float.roundFloatToInt(): Int {
    when {
        this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
        else -> return Math.round(this)
    }
}

/**
 * Renamed because both functions would otherwise compile to the same static JVM signature.
 */
@JvmName("roundDoubleToIntOf")
fun roundDoubleToInt(value: Double): Int = value.roundDoubleToInt()
