/*
 * Iterates by delegating to IntProgression, while first, last and step stay readable and isEmpty,
 * being open, can be overridden.
 */
package app.range

/**
 * Ints from first towards last by step; empty when step is positive and first is past last.
 */
internal open class Progression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    val first: Int = start

    val last: Int = endInclusive

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = IntProgression.fromClosedRange(first, last, step).iterator()
}
