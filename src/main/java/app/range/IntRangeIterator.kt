/*
 * Yields ints from first toward last by step, with last included. last must be reachable from
 * first in whole steps; for example, first 1, last 7 and step 3 give 1, 4, 7.
 */
package app.range

import java.util.NoSuchElementException

internal class IntRangeIterator(
    first: Int,
    private val last: Int,
    private val step: Int,
) : IntIterator() {

    private var next: Int = 0
    private var hasNext: Boolean = false

    init {
        // Empty when step points away from last; for example, first 5, last 1 and step 1 yield
        // nothing.
        hasNext = if (step > 0) first <= last else first >= last
        next = if (hasNext) first else last
    }

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
