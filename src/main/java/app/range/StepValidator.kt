/*
 * Throws IllegalArgumentException naming the step when the caller's positivity check failed.
 */
package app.range

internal object StepValidator {
    fun requirePositiveStep(isPositive: Boolean, step: Number) {
        if (!isPositive) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
    }
}
