/*
 * Hands out the calling thread's ThreadLocalRandom, so each thread uses its own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {

    override fun createRandom(): Random = ThreadLocalRandom.current()

}
