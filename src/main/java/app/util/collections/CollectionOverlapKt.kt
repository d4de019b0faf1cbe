/*
 * Two ranges overlap when intersect, which builds a set of every shared Int, is non-empty.
 */
package app.util.collections

import kotlin.ranges.IntRange

fun IntRange.hasOverlap(other: IntRange) = this.intersect(other).isNotEmpty()

@JvmName("hasOverlapOf")
fun hasOverlap(range: IntRange, other: IntRange) = range.hasOverlap(other)
