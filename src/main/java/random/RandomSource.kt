/*
 * Both helpers ask createRandom for an instance on every call and draw one value from it.
 */
package random

import java.util.Random

/**
 * Hands out a java.util.Random; each subclass decides which instance a call gets.
 */
abstract class RandomSource {

    abstract fun createRandom(): Random

    /**
     * Returns 0 up to bound minus 1; java.util.Random throws IllegalArgumentException when bound
     * is zero or less.
     */
    fun nextInt(bound: Int): Int = createRandom().nextInt(bound)

    fun nextDouble(): Double = createRandom().nextDouble()
}
