/*
 * Inclusive Int range with step 1 built on Progression, where start and endInclusive alias first
 * and last. Every empty set equals every other and hashes to -1 whatever its bounds, so 1..0
 * equals 5..2; non-empty sets compare by their bounds.
 */
package app.range

internal class ItemSet(start: Int, endInclusive: Int) : Progression(start, endInclusive, 1) {

    companion object {
        /**
         * An empty range of values of type Int.
         */
        val EMPTY: ItemSet = ItemSet(1, 0)
    }

    val start: Int
        get() = first

    val endInclusive: Int
        get() = last

    override fun equals(other: Any?): Boolean =
        other is ItemSet
                && (this.isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (start * 31 + endInclusive)

    override fun isEmpty(): Boolean = this.start > this.endInclusive

    override fun toString(): String = "${start}..${endInclusive}"

    operator fun contains(value: Int): Boolean = this.start <= value && value <= this.endInclusive
}
