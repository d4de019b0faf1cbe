/*
 * The patterns match any unit count, so "P3Y" and "P2W" qualify too.
 */
package app.period

/**
 * Patterns of the store's ISO 8601 billing periods ("P1Y", "P1M", "P1W").
 */
object BillingPeriods {
    val yearRegex = Regex("P\\d+Y")
    val weekRegex = Regex("P\\d+W")
}
